/*
 * Sorts a list from two controls that stay in step: a row of tappable column titles and a sort
 * popup. Both share one current field code and an order of "A" or "D". findTitleAndSetClick must
 * run once a subclass has filled titleIDs and sortPopFields; it binds each title, seeds that
 * title's stored field and order, builds the popup and wires its callback. A title tap goes
 * through OnTitleSortListener and a popup pick goes through the callback. Both update currentId,
 * lastId, sortField and sortOrder, repaint arrows with changeArrow, refresh slot 1 of the static
 * titles and Icons, then call cancelTimer and performRequest.
 */
package com.talrotia.library.mq.basefragments;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.SortByFieldPopupWindow;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class CommonTitleSortSsFrag extends CommonScrollRefreshSsFrag {

    /**
     * Order each title starts with until it is tapped; same value as DESC.
     */
    private static final String DEFAULT_SORT = "D";
    /**
     * Static, so shared by every instance. changeIconAndTitle rewrites only index 1 of this array
     * and of Icons, so both need at least two entries whenever titles is set.
     */
    public static String[] titles;
    public static int[] Icons;
    public SortByFieldPopupWindow popup;
    public String sortField;
    public String lastSortField;
    public String sortOrder;
    /**
     * 排序弹窗的名称和field，第一个一般默认为"自定义排序":"myOrder"
     */
    public String[] sortPopFields = {};
    /**
     * 两个数组中的field要相对应
     */
    public int[] titleIDs;
    int unSelectedColor;
    Drawable normalDrawable;
    /**
     * 对应每个title的排序顺序，默认为DEFAULT_SORT
     */
    SparseArray<String> sortOrderMap = new SparseArray<String>();
    /**
     * 对应每个title的排序field，默认为titleFields[i]
     */
    SparseArray<String> sortFieldMap = new SparseArray<String>();
    /**
     * Title id to view, filled by findTitleAndSetClick. resetArrow and changeArrow skip ids
     * missing here; clearListenerForTitle does not.
     */
    SparseArray<TitleArrowTextView> titleMap = new SparseArray<TitleArrowTextView>();
    protected final String ASC = "A";
    protected final String DESC = "D";
    /**
     * Id of the highlighted title. -1 means no title, as with the popup's "myOrder"; -2 comes from
     * setFieldAndOrder. lastId keeps the value from before the latest change.
     */
    protected int currentId = -1;
    protected int lastId = -1;
    /**
     * Field codes by position: titleIDs[i] sorts by titleFields[i], so titleIDs may hold at most
     * five ids. Entry 1 is replaced at bind time by a language-dependent code.
     */
    private String[] titleFields = {"1", "2", "34", "40", "36"};
    private Drawable ascDrawable;
    private Drawable descDrawable;
    private int selectedColor;
    /**
     * Field code to title id, filled in the bind loop and read by the popup callback to find which
     * title a picked field belongs to.
     */
    protected Map<String, Integer> sortFieIdMap = new HashMap<String, Integer>();

    /**
     * Must run after the view exists and titleIDs is set. It also reads currentId, sortField and
     * sortOrder, so a sort set beforehand, for example by setFieldAndOrder, is kept and shown.
     */
    public void findTitleAndSetClick(View view) {
        /*设置箭头图片*/
        TypedArray arr = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_asc, R.attr.com_talrotia_desc, R.attr.com_talrotia_sorting_normal, R.attr.com_talrotia_field_header_txt, R.attr.com_talrotia_field_header_hl});
        ascDrawable = arr.getDrawable(0);
        descDrawable = arr.getDrawable(1);
        normalDrawable = arr.getDrawable(2);
        unSelectedColor = arr.getColor(3, Color.WHITE);
        selectedColor = arr.getColor(4, Color.WHITE);
        arr.recycle();

        // The second title's field code follows the app language setting. A popup entry still
        // holding the code "2" is replaced with the same value, so the popup and that title name
        // one field.
        titleFields[1] = SettingHelper.checkLan(SettingHelper.TC)?"2":SettingHelper.checkLan(SettingHelper.SC)?"3":"4";
        if (sortPopFields.length>1&&sortPopFields[1].equals("2")){
            sortPopFields[1]=titleFields[1];
        }
        /*给每个title 设置点击事件*/
        for (int i = 0, len = titleIDs.length; i < len; i++) {
            int id = titleIDs[i];
            TitleArrowTextView titleView = (TitleArrowTextView) view.findViewById(id);
            titleView.setOnClickListener(new OnTitleSortListener(this, id));
            titleMap.put(id, titleView);
            sortFieIdMap.put(titleFields[i], id);
            // Only the title whose id equals currentId takes the live sort and the highlight;
            // every other title starts from DEFAULT_SORT and its own field code.
            if (id == currentId) {
                sortOrderMap.put(id, sortOrder);
                sortFieldMap.put(id, sortField);
                titleView.setArrow(getTitleBgId(sortOrder, true), "right");
                titleView.setTextColor(selectedColor);
            } else {
                sortOrderMap.put(id, DEFAULT_SORT);
                sortFieldMap.put(id, titleFields[i]);
                titleView.setArrow(normalDrawable, "right");
                titleView.setTextColor(unSelectedColor);
            }
        }
        /*弹窗*/
        popup = new SortByFieldPopupWindow(sortPopFields, true);
        // With no title selected the sort falls back to field "37", descending, before the popup
        // is synced. A currentId of -2 is not -1, so it keeps its field and order.
        if (currentId == -1) {
            sortField = "37";
            sortOrder = DEFAULT_SORT;
        }
        popup.setSortFieldOrder(sortField, sortOrder);
        popup.setmCallback(new SortByFieldPopupWindow.OnSortFieldChangeListener() {
            @Override
            public void changeSortField(String field, String order) {
                if (TextUtils.isEmpty(field))
                    return;
                lastId = currentId;
                // "myOrder" clears the title selection but leaves sortField and sortOrder as they
                // were. Any other field maps to its title id, or to 0 when no title uses it.
                if (field.equals("myOrder")) {
                    currentId = -1;
                } else {
                    if (sortFieIdMap.containsKey(field))
                        currentId = sortFieIdMap.get(field);
                    else
                        currentId = 0;
                    lastSortField = sortField;
                    sortField = field;
                    sortOrder = order;
                }
                changeArrow(currentId, lastId);
                changeIconAndTitle();
                cancelTimer();
                performRequest();
            }
        });
        changeIconAndTitle();
    }


    /**
     * 更新排序标题和图标
     */
    public void changeIconAndTitle() {
        // The label becomes the com_talrotia_more_sort string, a colon and the popup's current
        // name. Below 0, which includes -2, the icon is always the descending one; otherwise it
        // follows sortOrder, and any other order leaves the icon as it was.
        if (titles != null) {
            titles[1] = CommonUtils.getString(R.string.com_talrotia_more_sort) + ":" + popup.getNameString();
            if (currentId < 0)
                //更换图标
                Icons[1] = R.drawable.com_talrotia_desc;
            else if (sortOrder.equals("A"))
                Icons[1] = R.drawable.com_talrotia_asc;
            else if (sortOrder.equals("D"))
                Icons[1] = R.drawable.com_talrotia_desc;
        }
    }

    public void resetArrow() {
        for (int i = 0, len = titleIDs.length; i < len; i++) {
            int id = titleIDs[i];
            TitleArrowTextView titleView = titleMap.get(id);
            if (titleView != null) {
                titleView.setArrow(normalDrawable, "right");
                titleView.setTextColor(unSelectedColor);
            }
        }
    }

    public void changeArrow(int currentId, int lastId) {
        // The previous title is reset before the current one is painted. When both ids are the
        // same, as after a repeat tap, the title ends up highlighted with its new arrow.
        TitleArrowTextView titleView = titleMap.get(currentId);
        TitleArrowTextView lastTitleView = titleMap.get(lastId);
        if (lastTitleView != null) {
            lastTitleView.setArrow(normalDrawable, "right");
            lastTitleView.setTextColor(unSelectedColor);
        }
        if (titleView != null) {
            titleView.setArrow(getTitleBgId(sortOrder, true), "right");
            titleView.setTextColor(selectedColor);
        }
    }

    /**
     * Any order other than "A", null included, gets the descending arrow; flag false always yields
     * the neutral arrow.
     */
    private Drawable getTitleBgId(String sortOrder, boolean flag) {
        if (ASC.equals(sortOrder)) {
            return flag ? ascDrawable : normalDrawable;
        } else {
            return flag ? descDrawable : normalDrawable;
        }
    }


    public void clearListenerForTitle(View view) {

        // titleMap is read without a null check, so this must run after findTitleAndSetClick has
        // bound every id.
        for (int i = 0, len = titleIDs.length; i < len; i++) {
            int id = titleIDs[i];
            TitleArrowTextView titleView = titleMap.get(id);
            titleView.setOnClickListener(null);
        }
    }

    public void setFieldAndOrder(String field, String order) {
        sortField = field;
        sortOrder = order;
        // -2 matches no title id and differs from -1, so a later findTitleAndSetClick keeps this
        // field and order and highlights no title.
        currentId = -2;
    }

    /**
     * One listener per title, holding the fragment and the title id it was bound with.
     */
    static class OnTitleSortListener implements View.OnClickListener {

        final CommonTitleSortSsFrag frag;

        private int id;

        public OnTitleSortListener(CommonTitleSortSsFrag frag, int _id) {
            this.frag = frag;
            id = _id;
        }

        @Override
        public void onClick(View v) {
            frag.lastId = frag.currentId;
            frag.currentId = id;
            frag.lastSortField = frag.sortField;
            // A newly chosen title restores the field and order it last used, DEFAULT_SORT at
            // first. Tapping the selected title again flips A and D and stores the result. For
            // example, D becomes A on a repeat tap, and the title keeps A when it is chosen again
            // later.
            if (frag.currentId != frag.lastId) {
                frag.sortField = frag.sortFieldMap.get(frag.currentId);
                frag.sortOrder = frag.sortOrderMap.get(frag.currentId);
                TitleArrowTextView lastTitleView = frag.titleMap.get(frag.lastId);
                if (lastTitleView != null) {
                    lastTitleView.setArrow(frag.normalDrawable, "right");
                    lastTitleView.setTextColor(frag.unSelectedColor);
                }
            } else {
                frag.sortOrder = frag.sortOrder.equals(frag.ASC) ? frag.DESC : frag.ASC;
                frag.sortOrderMap.put(frag.currentId, frag.sortOrder);
            }
            frag.changeArrow(frag.currentId, frag.lastId);
            // When the popup exists, it is kept on the same field and order as the titles.
            if (frag.popup != null)
                frag.popup.setSortFieldOrder(frag.sortField, frag.sortOrder);
            frag.cancelTimer();
            frag.performRequest();
            frag.changeIconAndTitle();


        }
    }

    /*弹窗消失*/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a still-showing popup so it does not outlive the fragment's view.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
