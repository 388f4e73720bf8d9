/*
 * Confirm action for the shared msgDialog: pressing confirm switches the main menu to entry 20 and
 * dismisses the login dialogs.
 */
package com.cyrotor.android.iq.login;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.external.TradeMsgDialog;

final class ReturnToMenuListener implements TradeMsgDialog.ConfirmListener {
    @Override
    public void doConfirm() {
        ModuleManager.changeMainMenu(20);
        LoginDialogManager.dismissLoginDialogs();
    }
}
