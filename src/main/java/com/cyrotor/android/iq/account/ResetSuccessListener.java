/*
 * Closes the success alert when its button is pressed; the reset form was already dismissed when
 * the success reply arrived.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class ResetSuccessListener implements DialogInterface.OnClickListener {
    final ResetPasswordResponseListener owner;
    
    ResetSuccessListener(ResetPasswordResponseListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
