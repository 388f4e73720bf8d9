/*
 * Applies a fingerprint-binding status message to the login form. Characters 0 and 2 of msg.obj's
 * string give the bound and enabled flags, and everything from index 4 gives the auto-trigger
 * flag. Bound accounts get the stored username locked in and focus moved to the password. Other
 * cases get an expiry message and an editable username.
 */
package com.cyrotor.android.iq;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.account.FingerprintSupport;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

final class LoginResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be non-null with at least 4 characters; for example, "Y_Y_Y" gives bound Y,
        // enabled Y and autoTrigger Y, and characters 1 and 3 are ignored.
        String bound = msg.obj.toString().substring(0, 1);
        String enabled = msg.obj.toString().substring(2, 3);
        String autoTrigger = msg.obj.toString().substring(4);
        // Bound but disabled sets loginResult true and passwordChanged false, which
        // FingerprintClickListener answers with the RTN_DISABLE message.
        if (bound.equals("Y") && enabled.equals("N")) {
            LoginDialogManager.loginResult = true;
            LoginDialogManager.passwordChanged = false;
            LoginDialogManager.usernameInput.setEnabled(false);
            LoginDialogManager.usernameInput.setText(MainHelper.getUserName());
            LoginDialogManager.passwordInput.requestFocus();
            LoginDialogManager.rememberCheckBox.setChecked(true);
        } else if (bound.equals("Y") && enabled.equals("Y")) {
            LoginDialogManager.loginResult = true;
            LoginDialogManager.passwordChanged = true;

            LoginDialogManager.usernameInput.setEnabled(false);
            LoginDialogManager.usernameInput.setText(MainHelper.getUserName());
            LoginDialogManager.passwordInput.requestFocus();
            LoginDialogManager.rememberCheckBox.setChecked(true);

            // Auto-start needs fingerprint hardware, an autoTrigger of exactly "Y" and a stored
            // token, and the click then runs through fingerLoginText's click listener.
            if (FingerprintSupport.isHardwareDetected(AuxiliaryUtil.getCurActivity())
                    && autoTrigger.equals("Y") && !LoginPrefs.getTouchIdToken().equals("")
            ) {
                LoginDialogManager.fingerLoginText.performClick();
            }
        } else {
            LoginDialogManager.loginResult = false;
            LoginDialogManager.passwordChanged = false;
            new TradeMsgDialog(0).showMsg(CommonUtils.getString(R.string.bind_info_expired));
            SharedPreferences sp = LoginDialogManager.context.getSharedPreferences(
                    "userInfo", Context.MODE_PRIVATE);
            // The username is kept only when the "userInfo" preferences have rememberMe true, and
            // a missing key counts as false.
            if (sp != null && !sp.getBoolean("rememberMe", false)) {
                LoginDialogManager.usernameInput.setText("");
            }
            LoginDialogManager.usernameInput.setEnabled(true);
            LoginDialogManager.usernameInput.requestFocus();
            // Moves the cursor to the end of a kept username.
            if (LoginDialogManager.usernameInput.getText().length() > 0) {
                LoginDialogManager.usernameInput.setSelection(LoginDialogManager.usernameInput.getText().length());
            }
        }
    }
}
