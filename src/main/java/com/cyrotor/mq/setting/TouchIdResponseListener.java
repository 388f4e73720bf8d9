/*
 * Handles the server reply to a touch ID enable or disable request. A returnCode of RTN00000
 * counts as success: enabling stores the bound flag and the token from the reply, while disabling
 * clears both. Any other reply passes its errorCode and errorMessage, or empty strings when they
 * are absent, to the fragment's showBindResult.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;

import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.util.HashMap;

class TouchIdResponseListener implements Response.Listener {
    final private SettingFragment host;
    final private boolean enable;
    final private CheckBox box;

    TouchIdResponseListener(SettingFragment host, boolean tag, CheckBox boxTag) {
        this.host = host;
        enable = tag;
        box = boxTag;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires a String body; any other type throws ClassCastException.
        handleResponse((String) response);
    }

    public void handleResponse(String strResponse) {
        MainHelper.dismissLoadingDialog();

        // the response carries the touch ID token, so its body is not logged
        LogUtil.d("TouchIDSetting", "result received");
        HashMap<String, String> map = com.cyrotor.android.iq.trade.TradeHelper.parseJsonToMap(strResponse);
        // containsKey first avoids calling equals on null when returnCode is missing.
        if(map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")){
            if(enable){
                com.cyrotor.android.iq.account.LoginPrefs.setTouchIdBinded(true);
                // When the reply has no token key, map.get returns null and that null is what gets
                // stored.
                com.cyrotor.android.iq.account.LoginPrefs.setTouchIdToken(map.get("token"));
            }else{
                com.cyrotor.android.iq.account.LoginPrefs.setTouchIdBinded(false);
                com.cyrotor.android.iq.account.LoginPrefs.setTouchIdToken("");
            }
            host.showBindResult(enable, false, false, true, "", "", box);
        }else{
            // A missing errorCode or errorMessage falls back to an empty string, so showBindResult
            // never receives null for either.
            String returnMsg = "";
            if(map.containsKey("errorCode")){
                returnMsg = map.get("errorCode");
            }
            String returnMsg2 = "";
            if(map.containsKey("errorMessage")){
                returnMsg2 = map.get("errorMessage");
            }
            host.showBindResult(enable, false, false, false, returnMsg, returnMsg2, box);
        }
    }
}
