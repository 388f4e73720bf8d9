/*
 * Cancel handler for the second-password dialog: it clears the shared loading indicator, closes
 * the dialog and, if a login-views callback is registered, re-enables the login views with code 0.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.utils.MainHelper;

class CancelClickListener implements View.OnClickListener {

    final SecondPasswordDialog dialog;

    CancelClickListener(SecondPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainHelper.dismissLoadingDialog();
        dialog.dismiss();
        if(LoginDialogManager.getLoginViewsCallback()!=null) {
            LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
        }
    }
}
