/*
 * Runs after the network-error dialog from LoginErrorListener closes: it switches the main menu to
 * entry 20 and has LoginDialogManager dismiss the login dialogs.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.android.mq.ModuleManager;

class LoginErrorDismissListener implements DialogInterface.OnDismissListener {

    final LoginErrorListener loginErrorListener;

    LoginErrorDismissListener(LoginErrorListener loginErrorListener) {
        this.loginErrorListener = loginErrorListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ModuleManager.changeMainMenu(20);
        LoginDialogManager.dismissLoginDialogs();
    }
}
