/*
 * Handles the login button. It checks the version-check state first, then disables the inputs and
 * submits the entered username and password either to MQ user verification or to the trade login,
 * depending on AuxiliaryUtil.isMQ.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.VersionChecker;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

final class LoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // While the update dialog is showing, a click only closes the login dialogs and nothing is
        // submitted.
        if (VersionChecker.updateDialogShowing) {
            LoginDialogManager.dismissLoginDialogs();
            return;
        }
        // Without a version-check response, the login is refused with a network-error message.
        if (VersionChecker.isResponseReceived()) {
            MainHelper.setGAevent("Login", "Login_OK");
            LoginDialogManager.disableLoginInputs();
            if (AuxiliaryUtil.isMQ()) {
                MainHelper.verifyMQUser(LoginDialogManager.usernameInput.getText().toString(), LoginDialogManager.passwordInput.getText().toString());
            } else {
                // The LoginConfirmListener passed here clears the password field once its dialog
                // is confirmed.
                TradeLoginHelper.loginWithCredentials(LoginDialogManager.usernameInput.getText().toString(), LoginDialogManager.passwordInput.getText().toString(), new LoginConfirmListener(this));
            }
        } else {
            new TradeMsgDialog(0).showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        }
    }
}
