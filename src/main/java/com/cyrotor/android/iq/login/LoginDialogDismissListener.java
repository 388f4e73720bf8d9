/*
 * Runs when the dialog stored in TradeLoginHelper.channelDialog closes, and either carries the
 * login on or fails it.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.utils.LoginFormatter;
import com.talrotia.library.external.utils.MainHelper;

final class LoginDialogDismissListener implements DialogInterface.OnDismissListener {
    LoginDialogDismissListener() {
    }

    public void onDismiss(DialogInterface dialog) {
        // Login continues only when the dialog passed and has a non-empty errorResponse. That text
        // is parsed as a login result and handed on with true; otherwise the login views are
        // re-enabled with code 1.
        if (TradeLoginHelper.channelDialog.passed && !TextUtils.isEmpty(TradeLoginHelper.channelDialog.errorResponse)) {
            String channelMsg = TradeLoginHelper.channelDialog.errorResponse;
            // The response is copied out before channelDialog is cleared, and both branches clear
            // it.
            TradeLoginHelper.channelDialog = null;
            TradeLoginHelper.onLoginResponse(LoginFormatter.formatLoginResult(channelMsg), true);

        } else {
            TradeLoginHelper.channelDialog = null;
            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
            }
        }

        // The loading dialog is closed on both branches.
        MainHelper.dismissLoadingDialog();
    }
}
