/*
 * Rounds the ticket's quantity down by the order's board lot, writes it back, and reposts itself
 * every 80 ms until qtyDownRepeating is cleared.
 */
package com.cyrotor.android.iq.trade;

class QtyDownRepeatRunnable implements Runnable {
    final TradeBidAskTicket owner;

    QtyDownRepeatRunnable(TradeBidAskTicket f) {
        this.owner = f;
    }

    @Override
    public void run() {
        int qty = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.orderData.getBoardLot());
        // The int is widened to long for the number format.
        owner.setTextWithCursor(owner.qtyEdit, owner.qtyFormat.format((long) qty));
        if (owner.qtyDownRepeating) {
            owner.handler.postDelayed(this, 80);
        }
    }
}
