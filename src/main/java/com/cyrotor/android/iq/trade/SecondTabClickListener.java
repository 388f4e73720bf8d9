package com.cyrotor.android.iq.trade;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
  final PortfolioFragment fragment;

  SecondTabClickListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Switches the fragment to tab index 1.
   */
  public void onClick(View v) {
    fragment.setHeaderExpanded(1);
  }
}
