/*
 * Handles the reply to a push reset request for a TradeNoticeFragment. It hides the progress
 * indicator and parses the JSON reply into a map. On success it unchecks all four push check boxes
 * and stores N for each push flag in the shared user info map.
 */
package com.cyrotor.mq.setting;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.android.volley.Response;

import java.util.Map;

class PushResetResponseListener implements Response.Listener {
    final TradeNoticeFragment settingsFragment;

    PushResetResponseListener(TradeNoticeFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // Volley delivers the reply as an Object, and the cast requires a String body.
        this.handleResetResponse((String)response);
    }

    public void handleResetResponse(String response) {
        // Progress is hidden before parsing, so it goes away whether or not the reply reports
        // success.
        settingsFragment.hideProgress();
        Map result = TradeHelper.parseJsonToMap(response);
        // Success means a returnCode entry equal to RTN00000; any other code, or none, leaves the
        // check boxes and user info unchanged.
        if (result.containsKey("returnCode") && ((String)result.get("returnCode")).equals("RTN00000")) {
            settingsFragment.qCheckBox.setChecked(false);
            settingsFragment.pfCheckBox.setChecked(false);
            settingsFragment.ffCheckBox.setChecked(false);
            settingsFragment.xCheckBox.setChecked(false);
            TradeLoginHelper.userInfo.put("PUSH_ENABLE_Q", "N");
            TradeLoginHelper.userInfo.put("PUSH_ENABLE_PF", "N");
            TradeLoginHelper.userInfo.put("PUSH_ENABLE_FF", "N");
            TradeLoginHelper.userInfo.put("PUSH_ENABLE_X", "N");
        }

    }
}
