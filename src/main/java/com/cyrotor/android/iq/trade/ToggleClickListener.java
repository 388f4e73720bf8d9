/*
 * Handles a tap on a portfolio row by always setting showQuote. When priceDisabled is false, it
 * sets that flag, disables the arrow image and asks the adapter to select the row. Repeat taps do
 * nothing more while priceDisabled stays true.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.talrotia.library.external.struct.ClientPortfolioStruct;

class ToggleClickListener implements View.OnClickListener {
  final PortfolioAdapter owner;
  final PortfolioViewHolder holder;
  final ClientPortfolioStruct portfolio;

  ToggleClickListener(PortfolioAdapter owner, PortfolioViewHolder holder, ClientPortfolioStruct portfolio) {
    this.owner = owner;
    this.holder = holder;
    this.portfolio = portfolio;
  }

  public void onClick(View v) {
    owner.showQuote = true;
    if (!owner.priceDisabled) {
      owner.priceDisabled = true;
      holder.arrowImage.setEnabled(false);
      owner.selectRow(portfolio, holder);
    }
  }
}
