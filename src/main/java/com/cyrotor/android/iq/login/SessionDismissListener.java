/*
 * Handles the close of the password-expiry dialog kept in TradeLoginHelper.expireDialog. If the
 * user confirmed a change, it clears that field and opens a new ChangePasswordDialog as
 * sessionDialog. The close of that new dialog is routed through ChainedDismissListener to the
 * account-state check. Otherwise it clears the field and checks account state at once.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;
import android.os.Build;

import com.cyrotor.android.iq.account.ChangePasswordDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

import java.util.HashMap;

final class SessionDismissListener implements DialogInterface.OnDismissListener {
    final HashMap params;
    final boolean retry;

    SessionDismissListener(HashMap params, boolean retry) {
        super();
        this.params = params;
        this.retry = retry;
    }

    public void onDismiss(DialogInterface dialog) {
        MainHelper.dismissLoadingDialog();
        if (TradeLoginHelper.expireDialog.changeConfirmed) {
            {
                TradeLoginHelper.expireDialog = null;
                // The new dialog gets mode 1, the current user name and the "sessionId" entry of
                // params cast to String.
                TradeLoginHelper.sessionDialog = new ChangePasswordDialog(AuxiliaryUtil.getCurActivity(), 1, MainHelper.getUserName(), (String) params.get("sessionId"));
                if (Build.VERSION.SDK_INT > 21) {
                    TradeLoginHelper.sessionDialog.create();
                }
                // Passing this listener lets the chained listener reuse the same params and retry
                // flag.
                TradeLoginHelper.sessionDialog.setOnDismissListener(new ChainedDismissListener(this));
                TradeLoginHelper.sessionDialog.show();
            }
        } else {
            TradeLoginHelper.expireDialog = null;
            TradeLoginHelper.checkAccountState(params, retry);
        }
    }
}
