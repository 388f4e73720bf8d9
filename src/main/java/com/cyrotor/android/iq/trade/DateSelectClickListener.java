/*
 * Opens the history fragment's date picker on a click, unless the picker is absent or already
 * showing.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class DateSelectClickListener implements View.OnClickListener {
    final TradeHistoryFragment owner;

    DateSelectClickListener(TradeHistoryFragment f) {
        this.owner = f;
    }

    @Override
    public void onClick(View v) {
        if (owner.datePicker != null && !owner.datePicker.isShowing()) {
            owner.datePicker.show();
        }
    }
}
