package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

class ChainedDismissListener implements DialogInterface.OnDismissListener {
    final SessionDismissListener parent;

    ChainedDismissListener(SessionDismissListener p1) {
        super();
        parent = p1;
    }

    public void onDismiss(DialogInterface p2) {
        TradeLoginHelper.checkAccountState(parent.params, parent.retry);
    }
}
