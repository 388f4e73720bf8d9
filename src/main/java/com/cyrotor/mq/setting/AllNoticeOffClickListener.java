/*
 * Any click on the attached view makes the trade notice fragment send one request that turns every
 * push notice off.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class AllNoticeOffClickListener implements View.OnClickListener {
  private final TradeNoticeFragment owner;

  AllNoticeOffClickListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    owner.setAllNotice(false);
  }
}
