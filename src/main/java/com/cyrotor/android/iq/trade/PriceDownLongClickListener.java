/*
 * A long press on the price-down button sets priceDownRepeating and schedules the owner's
 * price-down runnable after 300 ms.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class PriceDownLongClickListener implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    PriceDownLongClickListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.priceDownRepeating = true;
        owner.handler.postDelayed(owner.priceDownRunnable, 300);
        // Returning false leaves the long press unconsumed, so the click on release still fires
        // and stops the repeat.
        return false;
    }
}
