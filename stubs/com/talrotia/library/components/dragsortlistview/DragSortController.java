/*
 * The drag-sort touch controller under the package the app names: the served library's
 * com.mobeta.android.dslv.DragSortController (asia.ivity.android:drag-sort-listview) does the work.
 */
package com.talrotia.library.components.dragsortlistview;

public class DragSortController extends com.mobeta.android.dslv.DragSortController {

    /**
     * @param dragHandleId id of the view in each row that starts a drag
     * @param dragInitMode ON_DOWN (0), ON_DRAG or ON_LONG_PRESS
     * @param removeMode   CLICK_REMOVE (0) or FLING_REMOVE
     */
    public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
        super(dslv, dragHandleId, dragInitMode, removeMode);
    }
}
