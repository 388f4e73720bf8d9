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
        int qty = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.orderData.getBoardLot());
        owner.setTextWithCursor(owner.qtyEdit, owner.qtyFormat.format((long) qty));
        if (owner.timeRepeating) {
            owner.handler.postDelayed(this, 80);
        }
    }
}
