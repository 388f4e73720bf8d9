/*
 * Reacts to the close of the shared TradeLoginHelper.sessionDialog. It hides the loading dialog
 * and clears that static field. It then either re-enables the login views after a failure or, when
 * the dialog was cancelled, runs the account-state check again.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.utils.MainHelper;

import java.util.HashMap;

final class RetryDismissListener implements DialogInterface.OnDismissListener {
    final HashMap params;
    final boolean retry;

    RetryDismissListener(HashMap params, boolean retry) {
        super();
        this.params = params;
        this.retry = retry;
    }

    public void onDismiss(DialogInterface dialog) {
        MainHelper.dismissLoadingDialog();
        // The cancelled flag is read while sessionDialog is still set, because both branches null
        // the field only after this read.
        if (!TradeLoginHelper.sessionDialog.cancelled) {
            {
                TradeLoginHelper.sessionDialog = null;
                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
                }
                return;
            }
        } else {
            TradeLoginHelper.sessionDialog = null;
            TradeLoginHelper.checkAccountState(params, retry);
        }
    }
}
