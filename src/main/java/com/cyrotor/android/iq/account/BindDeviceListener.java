/*
 * Handles the server reply to a device-binding request made from a BindDialog. A reply whose
 * returnCode is RTN00000 saves the device token, marks the device as bound and calls
 * owner.sendBindRequest(). Any other reply, including one with no returnCode at all, puts the
 * dialog into its failed state: it shows the failure text, hides the start button and shows the
 * retry button.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.util.HashMap;

/**
 * listener to response result of binding, display success or fail
 */
class BindDeviceListener implements Response.Listener {
    final BindDialog owner;
    final String deviceToken;
    
    BindDeviceListener(BindDialog owner, String deviceToken) {
        this.owner = owner;
        this.deviceToken = deviceToken;
    }
    
    @Override
    public void onResponse(Object result) {
        // Volley passes the body as Object, so it must be a String here or this cast throws.
        handleBindResponse((String) result);
    }

    public void handleBindResponse(String result) {
        LogUtil.d("BindDevice", "result = " + result);
        // The loading dialog is closed before parsing, so it goes away on both the success and the
        // failure path.
        MainHelper.dismissLoadingDialog();
        HashMap<String, String> resultMap = TradeHelper.parseJsonToMap(result);

        if (resultMap.containsKey("returnCode")
                && resultMap.get("returnCode").equals("RTN00000")) { // success

            LoginPrefs.setBoundDeviceToken(deviceToken);
            LoginPrefs.setPrevBinded(true);
            owner.sendBindRequest();

        } else {
            owner.contentText.setText(R.string.bind_fail);
            owner.startBindButton.setVisibility(View.GONE);
            owner.againBindButton.setVisibility(View.VISIBLE);
        }
    }
}
