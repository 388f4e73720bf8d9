/*
 * A click toggles the Q push notice, flipping qCheckBox at once and sending the new value to the
 * server.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class TradeQClickListener implements View.OnClickListener {
  private final TradeNoticeFragment owner;

  TradeQClickListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.toggleNotice("PUSH_ENABLE_Q", owner.qCheckBox);
  }
}
