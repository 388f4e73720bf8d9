/*
 * A click toggles the FF push notice, flipping ffCheckBox at once and sending the new value to the
 * server.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class TradeFfClickListener implements View.OnClickListener {
  private final TradeNoticeFragment owner;

  TradeFfClickListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.toggleNotice("PUSH_ENABLE_FF", owner.ffCheckBox);
  }
}
