/*
 * Receives fingerprint outcomes. Every caller shown passes the helper's enrolling flag as the
 * boolean, not a pass or fail result.
 */
package com.cyrotor.android.iq.account;

public interface FingerprintCallback {
    void onSuccess(boolean result);
    void onFail(boolean result, String errorMsg);
    void onHelp(int helpMsgId, String helpString);
}
