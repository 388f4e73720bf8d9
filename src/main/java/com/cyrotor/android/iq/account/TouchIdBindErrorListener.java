/*
 * On a failed Touch ID bind request, closes whichever of the authenticator's two dialogs exist. No
 * preference is changed, so the stored bound flag and token keep their earlier values.
 */
package com.cyrotor.android.iq.account;

import com.android.volley.Response;
import com.android.volley.VolleyError;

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
