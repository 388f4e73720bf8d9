/*
 * A tap on the price-up button either stops a running price-up repeat or steps the price once to
 * the next valid value.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class PriceUpClickListener implements View.OnClickListener {
    final TradeBidAskTicket owner;

    PriceUpClickListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A click that ends a long press only stops the repeat; the price does not step on that
        // click.
        if (owner.priceUpRepeating) {
            owner.priceUpRepeating = false;
            owner.handler.removeCallbacks(owner.priceUpRunnable);
            return;
        }
        double currentPrice = owner.getPriceValue();
        // Shanghai stocks round up by table 1; others round up to the order's spread type.
        if (owner.shanghaiStock.booleanValue()) {
            currentPrice = TradeHelper.roundUpByTable(1, currentPrice);
        } else {
            currentPrice = TradeHelper.roundUpToSpread(owner.orderData.getSpreadType(), currentPrice);
        }
        owner.setTextWithCursor(owner.priceEdit, owner.priceFormat.format(currentPrice));
    }
}
