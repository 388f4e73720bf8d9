/*
 * Adapts FingerprintManagerCompat authentication events to the app's FingerprintCallback. Help
 * messages are forwarded as strings. A rejected finger cancels the helper's shared cancellation
 * signal and reports onFail with the static enrolling flag. Errors and successes do nothing here,
 * and subclasses supply the success handling.
 */
package com.cyrotor.android.iq.account;

import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

@RequiresApi(23)
public class FingerprintAuthCallback  extends FingerprintManagerCompat.AuthenticationCallback {


    final FingerprintAuthHelper helper;

    protected final FingerprintCallback callback;

    public FingerprintAuthCallback(FingerprintAuthHelper helper, @NonNull FingerprintCallback callback){
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callback.onHelp(helpMsgId, helpString.toString());
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {}

    /**
     * Cancelling the shared signal ends the running authentication at the first rejected finger,
     * so each start gives one attempt. The null check covers a helper whose start has not run.
     */
    @Override
    public void onAuthenticationFailed() {
        if (helper.cancelSignal != null)
            helper.cancelSignal.cancel();

        callback.onFail(FingerprintAuthHelper.enrolling, "Authentication failed");
    }

    @NonNull
    public FingerprintCallback getCallback() {
        return callback;
    }
}
