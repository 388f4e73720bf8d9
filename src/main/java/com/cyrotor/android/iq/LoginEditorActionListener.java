/*
 * Lets the keyboard's Done action submit the login form by clicking the login button, but only
 * when that button exists and is enabled.
 */
package com.cyrotor.android.iq;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (LoginDialogManager.loginButton != null) {
                if (LoginDialogManager.loginButton.isEnabled()) {
                    LoginDialogManager.loginButton.performClick();
                }
            }
            // Done is reported as handled even when no click happened, and other actions return
            // false so default handling goes on.
            return true;
        }
        return false;
    }
}
