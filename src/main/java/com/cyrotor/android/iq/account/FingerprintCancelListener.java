/*
 * Reports the dialog's mode to its result callback as onAuthResult(enroll, true) when cancel is
 * pressed. The dialog is not dismissed here.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

class FingerprintCancelListener implements View.OnClickListener{
    final FingerprintDialog dialog;
    final boolean enroll;

    FingerprintCancelListener(FingerprintDialog dialog, boolean enroll){
        this.dialog=dialog;
        this.enroll=enroll;
    }

    @Override
    public void onClick(View view) {
        dialog.callback.onAuthResult(enroll, true);
    }
}
