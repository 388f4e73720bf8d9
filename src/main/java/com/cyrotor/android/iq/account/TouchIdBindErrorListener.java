package com.cyrotor.android.iq.account;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

/**
 * bind error listener
 */
class TouchIdBindErrorListener implements Response.ErrorListener {
    final FingerprintAuthenticator owner;

    TouchIdBindErrorListener(FingerprintAuthenticator owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // dismiss the dialog
        if (owner.fingerprintDialog != null) {
            owner.fingerprintDialog.dismiss();
        }
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }
}
