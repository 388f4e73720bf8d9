/*
 * When a single push-notice update fails, this closes the progress dialog and puts the checkbox
 * back to the state it had before toggleNotice flipped it.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PushSwitchErrorListener implements Response.ErrorListener {
  private final TradeNoticeFragment owner;
  private final CheckBox checkBox;
  /**
   * The checked state the box had before the click. It is restored on any request error.
   */
  private final boolean previousChecked;

  PushSwitchErrorListener(TradeNoticeFragment owner, CheckBox checkBox, boolean previousChecked) {
    this.owner = owner;
    this.checkBox = checkBox;
    this.previousChecked = previousChecked;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    owner.hideProgress();
    checkBox.setChecked(previousChecked);
  }
}
