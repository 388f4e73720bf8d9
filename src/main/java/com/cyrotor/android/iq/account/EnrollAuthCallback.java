/*
 * Reports every successful authentication to the wrapped FingerprintCallback as onSuccess, passing
 * the helper's static enrolling flag. Errors, help and failures are handled by
 * FingerprintAuthCallback. FingerprintAuthHelper.authenticateForVerify creates this callback for
 * the decrypt-mode authentication.
 */
package com.cyrotor.android.iq.account;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

@RequiresApi(23)
public class EnrollAuthCallback extends FingerprintAuthCallback {

    final FingerprintAuthHelper authHelper;

    public EnrollAuthCallback(FingerprintAuthHelper helper, @NonNull FingerprintCallback callback) {
        super(helper, callback);
        authHelper = helper;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        callback.onSuccess(FingerprintAuthHelper.enrolling);
    }
}
