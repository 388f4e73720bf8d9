/*
 * On a successful reply to the all-notices-on request, all four checkboxes are ticked and Y is
 * recorded for each push key in the shared userInfo map.
 */
package com.cyrotor.mq.setting;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.android.volley.Response;

import java.util.Map;

class PushAllOnResponseListener implements Response.Listener {
  private final TradeNoticeFragment owner;
  PushAllOnResponseListener(TradeNoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onResponse(Object object) {
    // The reply is cast to String, so a response of any other type would throw ClassCastException.
    handleResult((String) object);
  }

  public void handleResult(String result) {
    owner.hideProgress();
    Map map = TradeHelper.parseJsonToMap(result);
    if (map.containsKey("returnCode")) {
      // Only returnCode RTN00000 counts as success. Any other code, or a reply without the key,
      // leaves the boxes and the map unchanged, and the progress dialog is still closed.
      if (((String) map.get("returnCode")).equals("RTN00000")) {
        owner.qCheckBox.setChecked(true);
        owner.pfCheckBox.setChecked(true);
        owner.ffCheckBox.setChecked(true);
        owner.xCheckBox.setChecked(true);
        TradeLoginHelper.userInfo.put("PUSH_ENABLE_Q", "Y");
        TradeLoginHelper.userInfo.put("PUSH_ENABLE_PF", "Y");
        TradeLoginHelper.userInfo.put("PUSH_ENABLE_FF", "Y");
        TradeLoginHelper.userInfo.put("PUSH_ENABLE_X", "Y");
      }
    }
  }
}
