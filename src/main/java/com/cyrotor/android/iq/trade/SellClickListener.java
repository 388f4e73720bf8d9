/*
 * On click, opens the fragment's order popup for one holding, prefilled with its nominal value,
 * the flag true and the side code "S".
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.talrotia.library.external.struct.ClientPortfolioStruct;

class SellClickListener implements View.OnClickListener {
  final PortfolioAdapter owner;
  final ClientPortfolioStruct portfolio;

  SellClickListener(PortfolioAdapter owner, ClientPortfolioStruct portfolio) {
    this.owner = owner;
    this.portfolio = portfolio;
  }

  public void onClick(View v) {
    owner.fragment.openOrderPopup(portfolio, portfolio.getNominal(), true, "S");
  }
}
