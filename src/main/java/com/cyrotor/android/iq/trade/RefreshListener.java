/*
 * Handles a swipe-to-refresh on the portfolio screen. It marks the fragment as refreshing, ends
 * the refresh at once when no holdings are listed, and otherwise starts a new request.
 */
package com.cyrotor.android.iq.trade;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  final PortfolioFragment fragment;

  RefreshListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  public void onRefresh() {
    fragment.isRefreshing = true;
    if (fragment.portfolioList.size() == 0) {
      fragment.finishRefresh();
    } else {
      fragment.performRequest();
    }
  }
}
