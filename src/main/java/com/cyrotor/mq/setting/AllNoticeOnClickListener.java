/*
 * Any click on the attached view makes the trade notice fragment send one request that turns every
 * push notice on.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class AllNoticeOnClickListener implements View.OnClickListener {
  private final TradeNoticeFragment owner;

  AllNoticeOnClickListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.setAllNotice(true);
  }
}
