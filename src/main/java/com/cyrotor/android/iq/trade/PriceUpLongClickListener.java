/*
 * A long press on the price-up button sets priceUpRepeating and starts the owner's price-up
 * runnable after 300 ms.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class PriceUpLongClickListener implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    PriceUpLongClickListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.priceUpRepeating = true;
        owner.handler.postDelayed(owner.priceUpRunnable, 300);
        // False lets the click on release stop the repeat.
        return false;
    }
}
