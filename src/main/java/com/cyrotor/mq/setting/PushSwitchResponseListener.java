/*
 * Completes a single push-notice toggle. On success the new Y or N value is stored under its key
 * in the shared userInfo map. Otherwise the checkbox is set back to its pre-click state.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.android.volley.Response;

import java.util.Map;

class PushSwitchResponseListener implements Response.Listener {
  private final TradeNoticeFragment owner;
  private final String pushKey;
  /**
   * The Y or N value that was sent to the server. It is written to the map only after success.
   */
  private final String pushValue;
  private final CheckBox checkBox;
  private final boolean previousChecked;
  PushSwitchResponseListener(TradeNoticeFragment owner, String pushKey, String pushValue, CheckBox checkBox, boolean previousChecked) {
    this.owner = owner;
    this.pushKey = pushKey;
    this.pushValue = pushValue;
    this.checkBox = checkBox;
    this.previousChecked = previousChecked;
  }

  @Override
  public void onResponse(Object object) {
    handleResult((String) object);
  }

  public void handleResult(String result) {
    owner.hideProgress();
    Map map = TradeHelper.parseJsonToMap(result);
    if (map.containsKey("returnCode")) {
      if (((String) map.get("returnCode")).equals("RTN00000")) {
        // The checkbox already shows the new state, because toggleNotice flipped it before
        // sending, so only the map needs updating.
        TradeLoginHelper.userInfo.put(this.pushKey, this.pushValue);
      } else {
        checkBox.setChecked(previousChecked);
      }
    } else {
      // A reply with no returnCode is treated as a failure, the same as a non-success code.
      checkBox.setChecked(previousChecked);
    }
  }
}
