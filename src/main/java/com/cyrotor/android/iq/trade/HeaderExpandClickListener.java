/*
 * Click handler that expands the portfolio header by passing 1 to setHeaderExpanded;
 * HeaderCollapseClickListener passes 0.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class HeaderExpandClickListener implements View.OnClickListener {
  final PortfolioFragment fragment;

  HeaderExpandClickListener(PortfolioFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Expands the header rows.
   */
  public void onClick(View v) {
    fragment.setHeaderExpanded(1);
  }
}
