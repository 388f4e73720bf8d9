/*
 * A click toggles the PF push notice, flipping pfCheckBox at once and sending the new value to the
 * server.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class TradePfClickListener implements View.OnClickListener {
  private final TradeNoticeFragment owner;

  TradePfClickListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.toggleNotice("PUSH_ENABLE_PF", owner.pfCheckBox);
  }
}
