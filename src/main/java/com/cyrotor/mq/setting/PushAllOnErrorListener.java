/*
 * When the request to turn every push notice on fails, this only closes the fragment's progress
 * dialog. No checkbox or map entry is changed.
 */
package com.cyrotor.mq.setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PushAllOnErrorListener implements Response.ErrorListener {
  private final TradeNoticeFragment owner;
  PushAllOnErrorListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    owner.hideProgress();
  }
}
