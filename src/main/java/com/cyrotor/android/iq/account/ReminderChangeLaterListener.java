/*
 * Closes the reminder without setting changeConfirmed, so the dialog's flag stays false.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

class ReminderChangeLaterListener implements View.OnClickListener {
    final ReminderDialog owner;
    
    ReminderChangeLaterListener(ReminderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
