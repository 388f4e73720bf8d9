/*
 * When the dialog it is attached to closes, runs the account-state check again with the params and
 * retry flag held by the SessionDismissListener that created it.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

class ChainedDismissListener implements DialogInterface.OnDismissListener {
    final SessionDismissListener parent;

    ChainedDismissListener(SessionDismissListener parent) {
        super();
        this.parent = parent;
    }

    public void onDismiss(DialogInterface dialog) {
        TradeLoginHelper.checkAccountState(parent.params, parent.retry);
    }
}
