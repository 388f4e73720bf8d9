/*
 * Marks the owning OtpDialog as not passed and then dismisses it, so the flag is already false
 * when dismissal runs.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final OtpDialog owner;

    CancelClickListener(OtpDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v) {
        owner.passed = false;
        owner.dismiss();
    }
}
