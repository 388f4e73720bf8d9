package com.cyrotor.android.iq.trade;

import android.view.View;

class StepClickListener implements View.OnClickListener {
    final TradeBidAskTicket owner;

    StepClickListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.quoteRepeating) {
            owner.quoteRepeating = false;
            owner.handler.removeCallbacks(owner.quoteRunnable);
            return;
        }
        double currentPrice = owner.getPriceValue();
        if (owner.shanghaiStock.booleanValue()) {
            currentPrice = TradeHelper.roundUpByTable(1, currentPrice);
        } else {
            currentPrice = TradeHelper.roundUpToSpread(owner.orderData.getSpreadType(), currentPrice);
        }
        owner.setTextWithCursor(owner.priceEdit, owner.priceFormat.format(currentPrice));
    }
}
