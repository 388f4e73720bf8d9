/*
 * Keeps the sort state of a trade list and shows it in clickable column headers, a sort popup and
 * a header title with icon. setupSortHeaders picks the column set for a tab, wires each header to
 * a SortHeaderClickListener and creates the popup with a SortFieldChangeListener; those listeners
 * then change sortField, sortOrder and selectedColumn and call applySortField, or refreshArrows
 * and updateSortTitle. Columns are identified by their view ids, and selectedColumn -1 stands for
 * the default MY_ORDER_FIELD order. setupSortHeaders has to run before most other methods, since
 * they use the popup, views and maps it builds.
 */
package com.cyrotor.android.iq.trade;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class SortableTradeFragment extends TradeListFragment {
    /**
     * Pseudo-field for the default order; selecting it sets selectedColumn to -1 so no header is
     * highlighted.
     */
    public static String MY_ORDER_FIELD = "tradeMyOrder";
    public static String ASCENDING_CODE = "A";
    public static String BOOK_FIELD = MY_ORDER_FIELD;
    public static String BOOK_ORDER_CODE = ASCENDING_CODE;
    public static String HOLDING_FIELD = MY_ORDER_FIELD;
    public static String HOLDING_ORDER_CODE = ASCENDING_CODE;
    /**
     * Per-column stored order and field, keyed by header view id and filled in setupSortHeaders.
     */
    SparseArray<String> sortOrderByColumn = new SparseArray<String>();
    SparseArray<String> sortFieldByColumn = new SparseArray<String>();
    private final String ascCode = "A";
    private final String descCode = "D";
    /**
     * sortOrder applies to header column sorts, while defaultSortOrder is kept apart for
     * MY_ORDER_FIELD.
     */
    public String sortOrder = descCode;
    public String defaultSortOrder = descCode;
    public String sortField = "1";
    private SparseArray<TitleArrowTextView> arrowViews = new SparseArray<TitleArrowTextView>();
    public int[] columnIds;
    /**
     * Maps a field name to its header view id, so applySortField can find the column for a field.
     */
    protected Map<String, Integer> columnIndexByField = new HashMap<String, Integer>();
    private Drawable ascArrow;
    private Drawable descArrow;
    private Drawable normalArrow;
    private int inactiveTextColor;
    private int activeTextColor;
    /**
     * Holds a header view id, -1 for the default order, or 0 when the field has no header.
     */
    protected int selectedColumn = -1;
    protected int previousColumn = R.id.code;
    private String[] fieldNames;
    String[] sortKeys;
    SortByFieldPopupWindow sortPopup;


    public void setupSortHeaders(int tabType, View holderView, String field, String order) {
        this.sortField = field;
        this.sortOrder = order;
        // The five theme attributes are read by index 0 to 4 below, so this array order must
        // match; the colors fall back to -1 when unset.
        TypedArray ta = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{R.attr.com_talrotia_asc, R.attr.com_talrotia_desc, R.attr.com_talrotia_sorting_normal, R.attr.com_talrotia_field_header_txt, R.attr.com_talrotia_field_header_hl});
        ascArrow = ta.getDrawable(0);
        descArrow = ta.getDrawable(1);
        normalArrow = ta.getDrawable(2);
        inactiveTextColor = ta.getColor(3, -1);
        activeTextColor = ta.getColor(4, -1);
        ta.recycle();
        // tabType 3 and 2 pick fixed column sets; any other value uses the eight-column order
        // layout.
        if (tabType == 3) {
            columnIds = new int[]{R.id.code, R.id.name, R.id.exe_time, R.id.price, R.id.ref_no};
            fieldNames = new String[]{"stock_code", "stock_name", "exe_time", "exe_price", "ref_no"};
            // sortKeys is fieldNames shifted by one with MY_ORDER_FIELD at index 0, so sortKeys[i
            // + 1] matches fieldNames[i].
            sortKeys = new String[]{MY_ORDER_FIELD, "stock_code", "stock_name", "exe_time", "exe_price", "ref_no"};
        } else if (tabType == 2) {
            columnIds = new int[]{R.id.code, R.id.name, R.id.marketvalue, R.id.onhand};
            fieldNames = new String[]{"stock_code", "stock_name", "market_val", "stock_on_hand"};
            sortKeys = new String[]{MY_ORDER_FIELD, "stock_code", "stock_name", "market_val", "stock_on_hand"};
        } else {
            columnIds = new int[]{R.id.code, R.id.name, R.id.price, R.id.order_type, R.id.buy_sell, R.id.status, R.id.ref_no, R.id.good_til};
            fieldNames = new String[]{"stock_code", "stock_name", "price", "order_type", "buy_sell", "order_status", "ref_no", "good_til"};
            sortKeys = new String[]{MY_ORDER_FIELD, "stock_code", "stock_name", "price", "order_type", "buy_sell", "order_status", "ref_no", "good_til"};
        }
        // The name column's field comes from getNameSortField and is copied into sortKeys[2], the
        // shifted slot for fieldNames[1]; every set has at least five keys, so the length check
        // always passes.
        fieldNames[1] = getNameSortField();
        if (sortKeys.length > 1)
            sortKeys[2] = fieldNames[1];
        for (int i = 0, n = columnIds.length; i < n; i++) {
            int id = columnIds[i];
            TitleArrowTextView tv = (TitleArrowTextView) holderView.findViewById(id);
            tv.setOnClickListener(new SortHeaderClickListener(this, id));
            arrowViews.put(id, tv);
            columnIndexByField.put(fieldNames[i], id);
            // Only a column whose id already equals selectedColumn keeps the current order and
            // field and gets the lit arrow; every other column is reset to descending with its own
            // field name and the plain arrow.
            if (id == selectedColumn) {
                sortOrderByColumn.put(id, sortOrder);
                sortFieldByColumn.put(id, sortField);
                tv.setArrow(pickArrow(sortOrder, true), "right");
                tv.setTextColor(activeTextColor);
            } else {
                sortOrderByColumn.put(id, descCode);
                sortFieldByColumn.put(id, fieldNames[i]);
                tv.setArrow(normalArrow, "right");
                tv.setTextColor(inactiveTextColor);
            }
        }
        sortPopup = new SortByFieldPopupWindow(sortKeys, true);
        sortPopup.setmCallback(new SortFieldChangeListener(this));
        // The default pseudo-field is applied with defaultSortOrder, any other field with the
        // order passed in.
        if (MY_ORDER_FIELD.equals(sortField)) {
            applySortField(sortField, defaultSortOrder);
        } else
            applySortField(sortField, sortOrder);

    }

    /**
     * Records the previous column, resolves the field to a column, then refreshes arrows, the
     * popup selection and the title; sortPopup must be non-null.
     */
    void applySortField(String field, String order) {
        previousColumn = selectedColumn;
        if (field.equals(MY_ORDER_FIELD)) {
            selectedColumn = -1;
            sortField = field;
            defaultSortOrder = order;
        } else {
            // For example "price" in the order layout resolves to R.id.price; an unknown field
            // gives 0, which matches no header view, so no header is highlighted.
            if (columnIndexByField.containsKey(field)) {
                selectedColumn = columnIndexByField.get(field);
            } else
                // field has no header column
                selectedColumn = 0;
            sortField = field;
            sortOrder = order;
        }
        refreshArrows(selectedColumn, previousColumn);
        // For the default order the popup shows MY_ORDER_FIELD with defaultSortOrder, otherwise
        // the current field and order.
        if (selectedColumn < 0) sortPopup.setSortFieldOrder(MY_ORDER_FIELD, defaultSortOrder);
        else sortPopup.setSortFieldOrder(sortField, sortOrder);

        updateSortTitle();
    }

    /**
     * Builds the title as the sort label, a colon and the popup's name string, and picks the
     * direction icon: descending for the default order, else by sortOrder; any order other than A
     * or D leaves arrowIcons[1] unchanged.
     */
    void updateSortTitle() {
        headerTexts[0] = AuxiliaryUtil.getString(R.string.com_talrotia_more_sort) + ":" + sortPopup.getNameString();
        if (selectedColumn < 0) arrowIcons[1] = R.drawable.com_talrotia_desc;
        else if (sortOrder.equals(ascCode))
            arrowIcons[1] = R.drawable.com_talrotia_asc;
        else if (sortOrder.equals(descCode))
            arrowIcons[1] = R.drawable.com_talrotia_desc;
    }


    /**
     * Ids with no header view, such as -1, return null and are skipped; the old column is reset
     * first, so when both ids are equal that column ends highlighted.
     */
    public void refreshArrows(int newColumn, int oldColumn) {
        TitleArrowTextView newTV = arrowViews.get(newColumn);
        TitleArrowTextView oldTV = arrowViews.get(oldColumn);
        if (oldTV != null) {
            oldTV.setArrow(normalArrow, "right");
            oldTV.setTextColor(inactiveTextColor);
        }
        if (newTV != null) {
            newTV.setArrow(pickArrow(sortOrder, true), "right");
            newTV.setTextColor(activeTextColor);
        }
    }

    /**
     * Any order other than "A" counts as descending; with mark false the plain arrow is returned
     * either way.
     */
    private Drawable pickArrow(String order, boolean mark) {
        if (ascCode.equals(order)) {
            return mark ? ascArrow : normalArrow;
        } else {
            return mark ? descArrow : normalArrow;
        }
    }

    /**
     * Index 1 is the direction icon that updateSortTitle sets; headerTexts[0] is rebuilt there
     * too.
     */
    int[] arrowIcons = new int[]{R.drawable.com_talrotia_icon_edit, R.drawable.com_talrotia_desc};
    String[] headerTexts = new String[]{AuxiliaryUtil.getString(R.string.com_talrotia_more_sort)};

    /**
     * Removes every header's click listener; columnIds and arrowViews must already be filled by
     * setupSortHeaders, or this throws.
     */
    public void clearSortClicks(View bodyView) {
        for (int i = 0, n = columnIds.length; i < n; i++) {

            int id = columnIds[i];
            TitleArrowTextView tv = arrowViews.get(id);
            tv.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popup is dismissed only when it exists and is still showing as the view is torn
        // down.
        if (sortPopup != null && sortPopup.isShowing())
            sortPopup.dismiss();
    }

}
