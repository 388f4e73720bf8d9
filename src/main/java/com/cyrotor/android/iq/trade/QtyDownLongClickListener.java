/*
 * A long press on the quantity-down button sets qtyDownRepeating and schedules qtyDownRunnable
 * after 300 ms.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QtyDownLongClickListener implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    QtyDownLongClickListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.qtyDownRepeating = true;
        owner.handler.postDelayed(owner.qtyDownRunnable, 300);
        // False lets the release click stop the repeat.
        return false;
    }
}
