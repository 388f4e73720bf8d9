package com.cyrotor.mq.setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PushSwitchErrorListener implements Response.ErrorListener {
  private final TradeNoticeFragment owner;

  PushSwitchErrorListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
  }
}
