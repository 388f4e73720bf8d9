/*
 * Runs on the handler of LoginOrLogoutCallbacks after a failed login and passes the error code on
 * to LoginDialogManager.
 */
package com.cyrotor.android.iq;

import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

class LoginFailedTask implements Runnable {
    final LoginOrLogoutCallbacks callbacks;
    final int errorCode;

    LoginFailedTask(LoginOrLogoutCallbacks callbacks, int errorCode) {
        this.callbacks = callbacks;
        this.errorCode = errorCode;
    }

    public void run() {
        LoginDialogManager.handleLoginFailed(errorCode);
        // With no login dialog open, a failure during auto-login while login is still marked on
        // sends the user to logout.
        if (LoginDialogManager.loginDialog == null && AuxiliaryUtil.isAutoLogin() && MainHelper.isLoginOn()) {
            MainHelper.goToLogout();
        }
    }
}
