/*
 * Decides the step after the fingerprint binding dialog closes, using the params held by
 * BindDeviceCheckListener.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import com.cyrotor.android.iq.account.FingerprintBindDialog;
import com.cyrotor.android.iq.account.LoginPrefs;

class BindDialogDismissListener implements DialogInterface.OnDismissListener {
    final BindDeviceCheckListener

    outerListener; final
    FingerprintBindDialog dialog;

    BindDialogDismissListener(BindDeviceCheckListener listener, FingerprintBindDialog dialog) {
        this.outerListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A cancelled dialog goes to the quote login. Otherwise the dialog shows a success or
        // failure result, depending on whether LoginPrefs records a bound Touch ID, and receives
        // the same params.
        if (!this.dialog.cancelled) {
            if (LoginPrefs.isTouchIdBinded()) {
                this.dialog.showResult(true, this.outerListener.params);
            } else {
                this.dialog.showResult(false, this.outerListener.params);
            }
        } else {
            TradeLoginHelper.loginQuote(this.outerListener.params);
        }
    }
}
