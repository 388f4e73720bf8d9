/*
 * Keeps the sort state for a watchlist's five title columns and a sort-field popup, and keeps the
 * arrows, colors and the "more" menu entry in step with it. findTitleAndSetClick has to run first:
 * it loads themed drawables and colors, binds each title view to an OnTitleSortListener, and fills
 * the per-column order and field maps and the field-to-view-id map. A title click or a popup
 * choice updates currentId/lastId and sortField/sortOrder. Then changeArrow repaints the old and
 * new titles and syncs the popup, changeIconAndTitle updates the menu entry, changePorSort
 * notifies subclasses and performRequest runs. The field "myOrder" has no title (id -1) and keeps
 * its order in WatchListUtil.
 */
package com.talrotia.library.mq.watchlist;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract watchlist fragment that keeps the sort order and sort field and handles clicks on the title views.
 */
public abstract class WatchListTitleSortSsFrag extends WatchlistScrollSsFrag {
    /**
     * Order given to every column that is not current at setup; it equals DESC.
     */
    final public static String DEFAULT_SORT = "D";
    // sort fields in the order of titleIDs: code, name, nominal, change, changePer
    private String[] titleFields = new String[]{"1", "2", "34", "40", "36"};
    /**
     * Last order used per title view id, so switching back to a column restores its direction; it
     * changes only at setup and when the same title is clicked again.
     */
    SparseArray<String> sortOrderMap = new SparseArray<String>();
    /**
     * Field sent per title view id; it comes from titleFields at setup, or from the passed
     * sortField for the current column.
     */
    SparseArray<String> sortFieldMap = new SparseArray<String>();
    private Drawable ascDrawable;
    private Drawable descDrawable;
    private Drawable normalDrawable;
    public String[] fields;

    private int selectedColor;
    private int unSelectedColor;
    private SparseArray<TitleArrowTextView> titleMap = new SparseArray<TitleArrowTextView>();
    /**
     * Reverse lookup from field code to title view id, used by changeFieldAndOrder to find which
     * title a popup choice should highlight.
     */
    protected Map<String, Integer> sortFieIdMap = new HashMap<String, Integer>();
    private final String ASC = "A", DESC = "D";
    public String sortOrder = DESC;
    public String mySortOrder = DESC;//for myOrder
    public String sortField = "1";
    public SortByFieldPopupWindow popup;
    protected String lastSortField = "-1";
    /**
     * -1 means no title is highlighted, as for myOrder; unless a subclass sets it earlier, setup
     * paints every title in the normal state.
     */
    protected int currentId = -1;
    protected int lastId = R.id.code;
    public int[] titleIDs;
    /**
     * Index 1 of Icons and titles is the sort entry of the more menu, rewritten by
     * changeIconAndTitle.
     */
    int[] Icons = new int[]{R.drawable.com_talrotia_icon_edit, R.drawable.com_talrotia_desc};
    String[] titles = new String[]{CommonUtils.getString(R.string.com_talrotia_more_edit), CommonUtils.getString(R.string.com_talrotia_more_sort)};

    /**
     * Set the drawable and bindListener for title
     */
    public void findTitleAndSetClick(View view, String sortField, String sortOrder) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        // The attribute order fixes the indices 0 to 4 read below.
        TypedArray arr = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_asc, R.attr.com_talrotia_desc, R.attr.com_talrotia_sorting_normal,
                R.attr.com_talrotia_field_header_txt, R.attr.com_talrotia_field_header_hl});
        ascDrawable = arr.getDrawable(0);
        descDrawable = arr.getDrawable(1);
        normalDrawable = arr.getDrawable(2);
        // -1 is used when the theme gives no color.
        unSelectedColor = arr.getColor(3, -1);
        selectedColor = arr.getColor(4, -1);
        arr.recycle();
        titleIDs = new int[]{R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer};
        // The name column's field depends on the language check: "2" for TC, "3" for SC, otherwise
        // "4". It is set before the loop so both maps use it.
        titleFields[1] = SettingHelper.checkLan(SettingHelper.TC)?"2":SettingHelper.checkLan(SettingHelper.SC)?"3":"4";

        // fields must be set before this call; its third entry mirrors the name field so the popup
        // offers the same one, skipped when it has fewer than three entries.
        if (fields.length > 2) {
            fields[2] = titleFields[1];
        }

        for (int i = 0, length = titleIDs.length; i < length; i++) {
            final int id = titleIDs[i];
            TitleArrowTextView tv = (TitleArrowTextView) view.findViewById(id);
            tv.setOnClickListener(new OnTitleSortListener(this,id));
            titleMap.put(id, tv);
            sortFieIdMap.put(titleFields[i], id);
            // Only the column matching currentId gets the passed field and order and the
            // highlighted arrow.
            if (id == currentId) {
                sortOrderMap.put(id, this.sortOrder);
                sortFieldMap.put(id, this.sortField);

                tv.setArrow(this.getTitleBgId(this.sortOrder, true), "right");
                tv.setTextColor(selectedColor);
            } else {
                sortOrderMap.put(id, DEFAULT_SORT);
                sortFieldMap.put(id, titleFields[i]);
                tv.setArrow(normalDrawable, "right");
                tv.setTextColor(unSelectedColor);
            }
        }

        popup = new SortByFieldPopupWindow(fields, true);
        popup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String field, String sortOrder) {
                // An empty field changes nothing and sends no request.
                if (TextUtils.isEmpty(field)) {
                    return;
                }
                quitEditMode();
                changeFieldAndOrder(field, sortOrder);
                changePorSort(field, sortOrder);
                performRequest();
            }
        });
        // myOrder's direction lives in WatchListUtil.myOrderSortOrder, not in sortOrder.
        if ("myOrder".equals(this.sortField)) {
            popup.setSortFieldOrder(this.sortField, WatchListUtil.myOrderSortOrder);
        } else {
            popup.setSortFieldOrder(this.sortField, this.sortOrder);
        }

    }

    /**
     * Change the sortOrder and sortField according to sortField
     */
    public void changeFieldAndOrder(String sortField, String sortOrder) {
        // The previous column is recorded so changeArrow can clear its highlight.
        lastId = currentId;
        lastSortField = this.sortField;
        // myOrder has no title column, and its order goes to WatchListUtil while this.sortOrder is
        // left as it was.
        if (sortField.equals("myOrder")) { // if myOrder
            currentId = -1;
            this.sortField = sortField;
            WatchListUtil.changeSortOder(sortOrder);
        } else {
            if (sortFieIdMap.containsKey(sortField)) {
                currentId = sortFieIdMap.get(sortField);
            } else {
                // A field with no title gets id 0, which is not in titleMap, so no title is
                // highlighted; because 0 is not negative, the popup still gets sortField and
                // sortOrder.
                currentId = 0;
            }
            this.sortField = sortField;
            this.sortOrder = sortOrder;
        }
        changeArrow(currentId, lastId);
        changeIconAndTitle();
    }

    /**
     * Hook for subclasses to handle a changed sort field and sort order
     */
    public void changePorSort(String sortField, String sortOrder) {
    }

    /**
     * Sends the sort request
     */
    public abstract void sendSortRequest();

    /**
     * Change the icon and title of the sort item in the more menu
     */
    final void changeIconAndTitle() {
        // Needs popup to exist, so findTitleAndSetClick must have run.
        titles[1] = CommonUtils.getString(R.string.com_talrotia_more_sort) + ":" + popup.getNameString();
        // myOrder always shows the descending icon; an order other than "A" or "D" leaves the icon
        // unchanged.
        if (currentId < 0) {
            Icons[1] = R.drawable.com_talrotia_desc;
        } else {
            if (sortOrder.equals(ASC)) {
                Icons[1] = R.drawable.com_talrotia_asc;
            } else if (sortOrder.equals(DESC)) {
                Icons[1] = R.drawable.com_talrotia_desc;
            }
        }
    }

    /**
     * Reset the arrow and text color of all title views
     */
    public void resetArrow() {
        for (int i = 0, j = titleIDs.length; i < j; i++) {
            int id = titleIDs[i];
            TitleArrowTextView tv = titleMap.get(id);
            if (tv != null) {
                tv.setArrow(normalDrawable, "right");
                tv.setTextColor(unSelectedColor);
            }
        }
    }

    /**
     * Change the arrow and text color to specified in the title view according to the param(id,lastId)
     */
    public void changeArrow(int id, int lastId) {
        // SparseArray.get gives null for ids it lacks, such as -1 or 0, and those steps are
        // skipped; when id equals lastId the view is cleared and then highlighted again.
        TitleArrowTextView tv = titleMap.get(id);
        TitleArrowTextView lastTV = titleMap.get(lastId);

        if (lastTV != null) {
            lastTV.setArrow(normalDrawable, "right");
            lastTV.setTextColor(unSelectedColor);
        }
        if (tv != null) {
            tv.setArrow(this.getTitleBgId(this.sortOrder, true), "right");
            tv.setTextColor(selectedColor);
        }
        if (popup != null) {
            if (id < 0) {
                popup.setSortFieldOrder("myOrder", WatchListUtil.myOrderSortOrder);
            } else {
                popup.setSortFieldOrder(this.sortField, this.sortOrder);
            }
        }
    }

    /**
     * Both calls pass true, so "A" gives ascDrawable and any other value gives descDrawable.
     */
    private Drawable getTitleBgId(String dir, boolean selected) {
        if (ASC.equals(dir)) {
            return selected ? ascDrawable : normalDrawable;
        } else {
            return selected ? descDrawable : normalDrawable;
        }
    }

    /**
     * Remove the click listeners from the title views
     */
    public void clearListenerForTitle(View view) {
        // Works on the views stored in titleMap, so findTitleAndSetClick must have run first.
        for (int i = 0, j = titleIDs.length; i < j; i++) {
            int id = titleIDs[i];
            TitleArrowTextView tv = titleMap.get(id);
            tv.setOnClickListener(null);
        }
    }

    /**
     * Send Sort Request to get quote data
     */
    public int sendSortRequest(String code, String field, String priField, String order, int UP_SIZE, int DOWN_SIZE, String myOrder, String status46, String pField) {
        try {
            // seqNo is passed in and replaced by the returned value; if an exception is thrown it
            // keeps its previous value.
            seqNo = RequestCommand.sendSortRequestTcp(code, seqNo, commandType, field, priField, order, UP_SIZE, DOWN_SIZE, myOrder, status46, pField);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seqNo;
    }

    public int seqNo = -1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A popup still showing is dismissed so it does not outlive the view.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    static class OnTitleSortListener implements View.OnClickListener {
        final WatchListTitleSortSsFrag frag;
        private int id;
        public OnTitleSortListener(WatchListTitleSortSsFrag frag,int id) {
            this.frag = frag;
            this.id = id;
        }

        @Override
        public void onClick(View v) { // set the sorting for the title view
            // A different title switches to that column's stored field and order; the same title
            // flips the order and stores it. Example: code is "D"; a click on code gives "A"; a
            // click on name gives name's stored "D"; a click on code again restores "A" from
            // sortOrderMap.
            frag.lastId = frag.currentId;
            frag.currentId = id;
            if (frag.currentId != frag.lastId) {
                frag.lastSortField = frag.sortField;
                frag.sortField = frag.sortFieldMap.get(frag.currentId);
                frag.sortOrder = frag.sortOrderMap.get(frag.currentId);
            } else {
                // Any value other than "A" becomes "A".
                frag.sortOrder = frag.sortOrder.equals(frag.ASC) ? frag.DESC : frag.ASC;
                frag.sortOrderMap.put(frag.currentId, frag.sortOrder);
            }

            // Same sequence as the popup callback: leave edit mode, repaint, notify, request.
            frag.quitEditMode();
            frag.changeArrow(frag.currentId, frag.lastId);
            frag.changeIconAndTitle();
            frag.changePorSort(frag.sortField, frag.sortOrder);
            frag.performRequest();
        }
    }

}
