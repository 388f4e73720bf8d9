/*
 * Runs after the bind-check network-error dialog is closed: it switches the main menu to entry 20
 * and has LoginDialogManager dismiss the login dialogs.
 */
package com.cyrotor.android.iq.login;

import android.content.DialogInterface;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.android.mq.ModuleManager;

class BindErrorDismissListener implements DialogInterface.OnDismissListener {

    final BindErrorListener bindErrorListener;

    BindErrorDismissListener(BindErrorListener bindErrorListener) {
        this.bindErrorListener = bindErrorListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ModuleManager.changeMainMenu(20);
        LoginDialogManager.dismissLoginDialogs();
    }
}
