/*
 * On a failed request sent from the login path, closes only the in-app fingerprint dialog. The
 * authenticator's other dialog is left open and no preference is written.
 */
package com.cyrotor.android.iq.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * login with touch id error listener
 */
class TouchIdLoginErrorListener implements Response.ErrorListener {
    final FingerprintAuthenticator owner;

    TouchIdLoginErrorListener(FingerprintAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // dismiss the dialog
        if (owner.fingerprintDialog != null) {
            owner.fingerprintDialog.dismiss();
        }
    }
}
