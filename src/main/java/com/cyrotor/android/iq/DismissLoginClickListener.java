/*
 * Click handler that closes the login dialog through LoginDialogManager's shared login-views
 * callback.
 */
package com.cyrotor.android.iq;

import android.view.View;

/**
 * Dismiss the login dialog
 */
final class DismissLoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        LoginDialogManager.loginViewsCallback.dismiss();
    }
}
