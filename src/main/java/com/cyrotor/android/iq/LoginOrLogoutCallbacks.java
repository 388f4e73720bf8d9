/*
 * Implements the library's login/logout view callbacks on top of the static widgets and dialog
 * held by LoginDialogManager. It saves the form's credentials and check-box states, dismisses the
 * login dialog, and relaunches with the matching login state on success or logout. Failures are
 * moved onto the handler's thread through LoginFailedTask.
 */
package com.cyrotor.android.iq;

import android.content.Context;
import android.os.Handler;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.android.iq.trade.TradeCodes;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

final class LoginOrLogoutCallbacks implements LoginOrLogoutViewsInterface {

    /**
     * Bound to the Looper of the thread that constructs this object, so LoginFailedTask runs on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void saveUserInfo(Context context) {
        // Reads the live widgets, so the login form's views must still be set when this is called.
        MainHelper.saveUserInfo(LoginDialogManager.usernameInput.getText().toString(),
                LoginDialogManager.passwordInput.getText().toString(),
                LoginDialogManager.rememberCheckBox.isChecked(),
                LoginDialogManager.autoLoginCheckBox.isChecked(), TradeCodes.filterActive);
    }

    @Override
    public void dismiss() {
        if (LoginDialogManager.loginDialog != null) {
            LoginDialogManager.loginDialog.dismiss();
            // Nulling the reference marks the dialog as gone, and LoginFailedTask tests it for
            // null.
            LoginDialogManager.loginDialog = null;
        }
    }

    @Override
    public void enableWhenLoginFailed(final int errorCode) {
        handler.post(new LoginFailedTask(this, errorCode));
    }

    @Override
    public void onLogout() {
        // Only non-MQ sessions get trade-side cleanup here: the message dialog, the session logout
        // call and the session-expiry timer.
        if (!AuxiliaryUtil.isMQ()) {
            TradeHelper.dismissMsgDialog();
            TradeApi.logout(TradeLoginHelper.userInfo.get("sessionId"));
            MainHelper.cancelTimerforSessionExpired();
        }
        LoginDialogManager.relaunchWithLoginState(false);
    }

    @Override
    public void onLogOnSuccess() {
        LoginDialogManager.relaunchWithLoginState(true);
        if (LoginDialogManager.loginDialog != null) {
            LoginDialogManager.loginDialog.dismiss();
            LoginDialogManager.loginDialog = null;
            MainHelper.dismissLoadingDialog();

        }
    }
}
