/*
 * Drag controller for the watchlist edit list that starts drags from each row's drag_handle view
 * and clamps the floating row while it moves.
 */
package com.cyrotor.android.iq.trade;

import android.graphics.Point;
import android.view.View;

import com.cyrotor.android.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

class DragHandleController extends DragSortController {
    final WatchlistEditFragment fragment;
    private PortfolioListAdapter adapter;
    DragSortListView listView;

    public DragHandleController(WatchlistEditFragment fragment, DragSortListView dslv, PortfolioListAdapter adapter) {
        super(dslv, R.id.drag_handle, 0, 0);
        this.fragment = fragment;
        this.adapter = adapter;
        listView = dslv;
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
        // Whenever either title exists, fillLists puts one at position 0, and while that row is
        // visible the float view may not rise above its bottom plus the divider: a bottom of 90
        // and a divider of 2 move a y of 40 to 92.
        if (adapter.shTitlePos != -1 || adapter.szTitlePos != -1) {
            if (listView.getFirstVisiblePosition() == 0) {
                final int limit = listView.getChildAt(0).getBottom() + listView.getDividerHeight();
                if (floatPoint.y < limit) {
                    floatPoint.y = limit;
                }
            }
        }
    }
}
