package com.cyrotor.android.iq.account;

import android.view.View;

class ReminderChangeNowListener implements View.OnClickListener {
    final ReminderDialog owner;
    
    ReminderChangeNowListener(ReminderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        // mark that the user chose to change the password now
        owner.changeConfirmed = true;
        owner.dismiss();
    }
}
