/*
 * Handles the close of a ChangePasswordDialog during login. It always hides the loading dialog
 * first. If the dialog was not marked cancelled, it re-enables the login views as after a failed
 * login. If it was cancelled, it runs the account-state check again with the stored params and
 * retry flag.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.account.ChangePasswordDialog;
import com.talrotia.library.external.utils.MainHelper;

import java.util.HashMap;

final class LoginDismissListener implements DialogInterface.OnDismissListener {
    final ChangePasswordDialog loginDialog;
    final HashMap params;
    final boolean retry;

    LoginDismissListener(ChangePasswordDialog loginDialog, HashMap params, boolean retry) {
        super();
        this.loginDialog = loginDialog;
        this.params = params;
        this.retry = retry;
    }

    public void onDismiss(DialogInterface dialog) {
        MainHelper.dismissLoadingDialog();
        // A dialog whose cancelled flag is false is treated as a failed login. The value 1 is
        // passed to the callback as is, and the call is skipped when no callback is registered.
        if (!loginDialog.cancelled) {
            {
                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
                }
                return;
            }
        } else {
            TradeLoginHelper.checkAccountState(params, retry);
        }
    }
}
