/*
 * Reacts to the remember-me box by reporting a tracking event when it is checked and by unchecking
 * auto-login when it is cleared.
 */
package com.cyrotor.android.iq;

import android.widget.CompoundButton;

import com.talrotia.library.external.utils.MainHelper;

final class RememberMeCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // while the flag is set, one change goes untracked and clears it
        if (!LoginDialogManager.regionSelectable && isChecked) {
            MainHelper.setGAevent("Login", "Login_Remember_me");
        }

        if (LoginDialogManager.regionSelectable) {
            LoginDialogManager.regionSelectable = false;
        }

        // That setChecked call fires AutoLoginCheckListener, which forces remember-me on only when
        // auto-login is checked, so the two listeners do not loop.
        if (!isChecked)
            if (LoginDialogManager.autoLoginCheckBox.isChecked())
                LoginDialogManager.autoLoginCheckBox.setChecked(false);
    }
}
