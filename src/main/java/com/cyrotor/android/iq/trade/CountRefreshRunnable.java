package com.cyrotor.android.iq.trade;

/**
 * Rounds the quantity down to the lot size. It reposts every 80 ms while countRefreshing holds.
 */
class CountRefreshRunnable implements Runnable {
    final TradeBidAskTicket owner;

    CountRefreshRunnable(TradeBidAskTicket f) {
        this.owner = f;
    }

    @Override
    public void run() {
        int qty = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.orderData.getLotSize());
        owner.setTextWithCursor(owner.qtyEdit, owner.qtyFormat.format((long) qty));
        if (owner.countRefreshing) {
            owner.handler.postDelayed(this, 80);
        }
    }
}
