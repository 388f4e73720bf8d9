/*
 * A click toggles the X push notice, flipping xCheckBox at once and sending the new value to the
 * server.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class TradeXClickListener implements View.OnClickListener {
  private final TradeNoticeFragment owner;

  TradeXClickListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.toggleNotice("PUSH_ENABLE_X", owner.xCheckBox);
  }
}
