/*
 * Base for list screens built on QuoteIntegrate, giving subclasses a shared listView, an
 * end-of-refresh step and empty scroll callbacks they may override. finishRefresh clears the
 * isRefreshing flag and reports success to the pull layout. refreshChildAndScrollTop returns to
 * the top of the list and reports true only when a list exists.
 */
package com.cyrotor.android.iq.trade;

import android.widget.AbsListView;

import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.QuoteIntegrate;

public abstract class TradeListFragment extends QuoteIntegrate implements AbsListView.OnScrollListener {

    protected abstract void refreshData();

    protected MyListViewItemNoMove listView;

    protected void finishRefresh() {
        isRefreshing = false;
        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the list's scroll listener once the view is destroyed, so the list keeps no
        // reference back to the old listener.
        if (listView != null) {
            listView.setOnScrollListener(null);
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        super.refreshChildAndScrollTop();
        if (listView != null) {
            listView.setSelection(0);
            return true;
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
