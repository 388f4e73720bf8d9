package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import java.util.HashMap;

final class ProcessDismissListener implements DialogInterface.OnDismissListener {
    final HashMap params;

    ProcessDismissListener(HashMap p1) {
        super();
        params = p1;
    }

    public void onDismiss(DialogInterface p2) {
        TradeLoginHelper.loginQuote(params);
    }
}
