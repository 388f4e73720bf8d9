/*
 * Reacts to the auto-login check box by reporting a tracking event when it is checked by hand and
 * by keeping the remember-me box on.
 */
package com.cyrotor.android.iq;

import android.widget.CompoundButton;

import com.talrotia.library.external.utils.MainHelper;

final class AutoLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // while the flag is set, one change goes untracked and clears it
        if (!LoginDialogManager.settingsLoaded && isChecked) {
            MainHelper.setGAevent("Login", "Login_Autologin");
        }

        if (LoginDialogManager.settingsLoaded) {
            LoginDialogManager.settingsLoaded = false;
        }

        // Checking auto-login forces remember-me on, and RememberMeCheckListener clears auto-login
        // when remember-me is cleared, so through these two listeners auto-login is never left on
        // with remember-me off.
        if (isChecked)
            if (!LoginDialogManager.rememberCheckBox.isChecked())
                LoginDialogManager.rememberCheckBox.setChecked(true);
    }
}
