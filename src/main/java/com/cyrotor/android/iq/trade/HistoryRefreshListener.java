/*
 * Handles a pull-to-refresh gesture on the trade history list.
 */
package com.cyrotor.android.iq.trade;

import android.support.v4.widget.SwipeRefreshLayout;

class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TradeHistoryFragment owner;

    HistoryRefreshListener(TradeHistoryFragment f) {
        this.owner = f;
    }

    @Override
    public void onRefresh() {
        owner.isRefreshing = true;
        // With no quote codes collected yet, the refresh is ended at once and no request is sent.
        if (((TradeHistoryFragment) owner).codes.size() == 0) {
            owner.finishRefresh();
            return;
        }
        owner.performRequest();
    }
}
