package com.cyrotor.android.iq.account;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.HashMap;

/**
 * listener for bind touch id
 */
class TouchIdBindListener implements Response.Listener {
    final FingerprintAuthenticator owner;

    TouchIdBindListener(FingerprintAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object result) {
        handleTouchIdResponse((String) result);
    }

    // listener for bind touch id
    public void handleTouchIdResponse(String result) {

        // the response carries the touch id token, so it is not logged
        LogUtil.d("sendTouchId", "response received");
        // parse result for token to bind
        HashMap<String, String> resultMap = TradeHelper.parseJsonToMap(result);

        if (resultMap.containsKey("returnCode")
                && resultMap.get("returnCode").equals("RTN00000")) { // success
            // set touch id token
            LoginPrefs.setTouchIdToken(resultMap.get("token"));
            LoginPrefs.setTouchIdBinded(true);
        }
        // dismiss the dialog
        if (owner.fingerprintDialog != null) {
            owner.fingerprintDialog.dismiss();
        }
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }
}
