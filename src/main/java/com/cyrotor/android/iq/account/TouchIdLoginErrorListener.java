package com.cyrotor.android.iq.account;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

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
