/*
 * Clears the login form's text fields, keeping the username when remember-me is checked and
 * emptying both fields otherwise.
 */
package com.cyrotor.android.iq;

class ClearFieldsTask implements Runnable {
    final ClearFieldsDialogListener owner;

    ClearFieldsTask(ClearFieldsDialogListener owner) {
        this.owner = owner;
    }

    public void run() {
        // Does nothing unless all three shared login widgets are set, which avoids a
        // NullPointerException once they are null.
        if (LoginDialogManager.rememberCheckBox != null && LoginDialogManager.passwordInput != null && LoginDialogManager.usernameInput != null) {
            if (LoginDialogManager.rememberCheckBox.isChecked()) {
                LoginDialogManager.passwordInput.setText("");
            } else {
                LoginDialogManager.usernameInput.setText("");
                LoginDialogManager.passwordInput.setText("");
            }
        }
    }
}
