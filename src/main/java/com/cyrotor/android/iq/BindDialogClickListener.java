/*
 * Opens a ResetPasswordDialog over the current activity when the bound view is clicked.
 */
package com.cyrotor.android.iq;

import android.os.Build;
import android.view.View;

import com.cyrotor.android.iq.account.ResetPasswordDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;

final class BindDialogClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ResetPasswordDialog reg = new ResetPasswordDialog(AuxiliaryUtil.getCurActivity());

        // On API 21 and later, create() is called explicitly before show(); older versions go
        // straight to show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            reg.create();
        }

        reg.show();
    }
}
