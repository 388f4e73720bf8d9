/*
 * A long press on the quantity-up button sets qtyUpRepeating and schedules qtyUpRunnable after 300
 * ms.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QtyUpLongClickListener implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    QtyUpLongClickListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.qtyUpRepeating = true;
        owner.handler.postDelayed(owner.qtyUpRunnable, 300);
        // False lets the release click stop the repeat.
        return false;
    }
}
