/*
 * Repeating price-up step. Each run passes the current price and the stock's spread type to
 * TradeHelper.roundUpToSpread and writes the result back, keeping the cursor.
 */
package com.cyrotor.android.iq.trade;

class PricePlusRepeatTask implements Runnable {
    final BidAskTicketFragment fragment;

    PricePlusRepeatTask(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isStockCodeMatch(fragment.stockCode)) {
            return;
        }

        double price = fragment.getPriceValue();
        double operatePrice = TradeHelper.roundUpToSpread(
                fragment.stockInfo.getSpreadType(), price);

        fragment.setTextKeepCursor(fragment.priceEdit,
                fragment.priceFormat.format(operatePrice));

        // It reposts itself every 80 ms until priceUpRepeating is cleared or the stock code stops
        // matching.
        if (fragment.priceUpRepeating) {
            fragment.handler.postDelayed(this, 80L);
        }
    }
}
