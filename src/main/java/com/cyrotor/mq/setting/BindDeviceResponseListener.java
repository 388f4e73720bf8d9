/*
 * Handles the server reply to a device bind or unbind request. The body is parsed into a string
 * map, and a returnCode of RTN00000 counts as success. On success a bind stores the device token
 * and the bound flag and enables the touch ID checkbox, while an unbind clears the bound flag and
 * the saved touch ID token and state and disables that checkbox. Every outcome is reported through
 * the fragment's showBindResult.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;

import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.util.HashMap;

class BindDeviceResponseListener implements Response.Listener {
    final private SettingFragment host;
    final private boolean isBind;
    final private String token;
    final private CheckBox box;

    BindDeviceResponseListener(SettingFragment host, boolean tag, String tokenTag, CheckBox boxTag) {
        this.host = host;
        isBind = tag;
        token = tokenTag;
        box = boxTag;
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires the request to deliver its body as a String; any other type throws
        // ClassCastException.
        handleResponse((String) response);
    }

    public void handleResponse(String strResponse) {
        LogUtil.d("bindDevice", "response = " + strResponse);
        // Dismissed before parsing, so the loading dialog closes on every reply, successful or
        // not.
        MainHelper.dismissLoadingDialog();
        HashMap<String, String> map = com.cyrotor.android.iq.trade.TradeHelper.parseJsonToMap(strResponse);
        // containsKey is checked first because get returns null for a missing key and calling
        // equals on it would throw.
        if(map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")){
            if(isBind){
                com.cyrotor.android.iq.account.LoginPrefs.setBoundDeviceToken(token);
                com.cyrotor.android.iq.account.LoginPrefs.setPrevBinded(true);
                // Touch ID can be switched on only once a device is bound, so the checkbox becomes
                // usable here.
                host.touchBindCheck.setEnabled(true);
            }else{
                com.cyrotor.android.iq.account.LoginPrefs.setPrevBinded(false);
                com.cyrotor.android.iq.account.LoginPrefs.setTouchIdToken("");
                com.cyrotor.android.iq.account.LoginPrefs.setTouchIdBinded(false);
                // Unchecked before being disabled so it does not stay shown as on while it cannot
                // be changed.
                if(host.touchBindCheck.isChecked()){
                    host.touchBindCheck.setChecked(false);
                }
                host.touchBindCheck.setEnabled(false);
            }
            host.showBindResult(isBind, true, false, true, "", "", box);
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
            host.showBindResult(isBind, true, false, false, returnMsg, returnMsg2, box);
        }
    }
}
