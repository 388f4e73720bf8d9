/*
 * Empties only the password field, and is posted by LoginConfirmListener after its dialog is
 * confirmed.
 */
package com.cyrotor.android.iq;

class ClearPasswordTask implements Runnable {
    final LoginConfirmListener owner;

    ClearPasswordTask(LoginConfirmListener owner) {
        this.owner = owner;
    }

    public void run() {
        // Uses the same guard as ClearFieldsTask: all three widgets must be set, though only the
        // password is touched.
        if (LoginDialogManager.rememberCheckBox != null && LoginDialogManager.passwordInput != null && LoginDialogManager.usernameInput != null) {
            LoginDialogManager.passwordInput.setText("");
        }
    }
}
