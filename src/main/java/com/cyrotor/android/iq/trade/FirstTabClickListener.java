package com.cyrotor.android.iq.trade;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
  final PortfolioFragment fragment;

  FirstTabClickListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Switches the fragment to tab index 0.
   */
  public void onClick(View v) {
    fragment.setHeaderExpanded(0);
  }
}
