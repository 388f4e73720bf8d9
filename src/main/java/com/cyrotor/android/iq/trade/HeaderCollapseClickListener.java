/*
 * Click handler that collapses the portfolio header by passing 0 to setHeaderExpanded;
 * HeaderExpandClickListener passes 1.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class HeaderCollapseClickListener implements View.OnClickListener {
  final PortfolioFragment fragment;

  HeaderCollapseClickListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Collapses the header rows.
   */
  public void onClick(View v) {
    fragment.setHeaderExpanded(0);
  }
}
