/*
 * When its dialog is dismissed, starts the quote login through TradeLoginHelper.loginQuote with
 * the params map captured at construction.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import java.util.HashMap;

final class ProcessDismissListener implements DialogInterface.OnDismissListener {
    final HashMap params;

    ProcessDismissListener(HashMap params) {
        super();
        this.params = params;
    }

    public void onDismiss(DialogInterface dialog) {
        TradeLoginHelper.loginQuote(params);
    }
}
