/*
 * Swipe refresh handler that marks the fragment as refreshing, then ends the refresh at once when
 * codes is empty, and otherwise starts a new request.
 */
package com.cyrotor.android.iq.trade;

import android.support.v4.widget.SwipeRefreshLayout;

class StatusRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TradeStatusFragment owner;

    StatusRefreshListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.isRefreshing = true;
        if (owner.codes.size() == 0) {
            owner.finishRefresh();
        } else {
            owner.performRequest();
        }
    }
}
