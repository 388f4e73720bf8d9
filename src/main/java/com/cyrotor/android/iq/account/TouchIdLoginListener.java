/*
 * Handles the reply to the Touch ID request sent when a user who has not yet bound Touch ID logs
 * in with a fingerprint. Only returnCode RTN00000 stores the returned token and marks Touch ID as
 * bound. Both dialogs are closed whatever the reply.
 */
package com.cyrotor.android.iq.account;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.android.volley.Response;

import java.util.HashMap;

/**
 * listener for login with touch id
 */
class TouchIdLoginListener implements Response.Listener {
    final FingerprintAuthenticator owner;

    TouchIdLoginListener(FingerprintAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object result) {
        handleLoginResponse((String) result);
    }

    public void handleLoginResponse(String result) {
        // parse result for token to bind
        HashMap<String, String> resultMap = TradeHelper.parseJsonToMap(result);

        // A reply without returnCode counts as failure. On success, a missing token is stored as
        // null, which SharedPreferences treats as removing the key, so getTouchIdToken then
        // returns an empty string.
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
