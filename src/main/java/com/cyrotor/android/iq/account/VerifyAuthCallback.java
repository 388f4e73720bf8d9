/*
 * Reports success as onSuccess with the helper's static enrolling flag.
 * FingerprintAuthHelper.authenticateForEnroll creates this callback for the encrypt-mode
 * authentication. Failure, help and error handling come from FingerprintAuthCallback.
 */
package com.cyrotor.android.iq.account;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

@RequiresApi(api = Build.VERSION_CODES.M)
class VerifyAuthCallback extends FingerprintAuthCallback {

    final FingerprintAuthHelper authHelper;

    public VerifyAuthCallback(FingerprintAuthHelper helper, FingerprintCallback callback) {
        super(helper, callback);
        authHelper = helper;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        callback.onSuccess(FingerprintAuthHelper.enrolling);
    }
}
