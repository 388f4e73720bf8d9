/*
 * Lowers the ticket's price by one step and reposts itself every 80 ms while priceDownRepeating
 * stays set, so clearing the flag stops the loop after the current step.
 */
package com.cyrotor.android.iq.trade;

class PriceDownRepeatRunnable implements Runnable {
    final TradeBidAskTicket owner;

    PriceDownRepeatRunnable(TradeBidAskTicket f) {
        this.owner = f;
    }

    @Override
    public void run() {
        double price = owner.getPriceValue();
        // Shanghai stocks step through TradeHelper's table 1; other stocks step by the order's
        // spread type.
        if (owner.shanghaiStock.booleanValue()) {
            price = TradeHelper.roundDownByTable(1, price);
        } else {
            price = TradeHelper.roundDownToSpread(owner.orderData.getSpreadType(), price);
        }
        owner.setTextWithCursor(owner.priceEdit, owner.priceFormat.format(price));
        if (owner.priceDownRepeating) {
            owner.handler.postDelayed(this, 80);
        }
    }
}
