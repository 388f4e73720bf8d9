package com.cyrotor.android.iq.account;

/**
 * callback for fingerprint authentication results
 */
interface FingerprintResultCallback {
    void onTouchIdToggled(boolean isChecked);
    void onAuthResult(boolean result, boolean canceled);
}
