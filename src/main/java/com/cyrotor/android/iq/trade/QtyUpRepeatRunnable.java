/*
 * Rounds the ticket's quantity up by the order's board lot, writes it back, and reposts itself
 * every 80 ms until qtyUpRepeating is cleared.
 */
package com.cyrotor.android.iq.trade;

class QtyUpRepeatRunnable implements Runnable {
    final TradeBidAskTicket owner;

    QtyUpRepeatRunnable(TradeBidAskTicket f) {
        this.owner = f;
    }

    @Override
    public void run() {
        int qty = TradeHelper.roundUpToLot(owner.getQtyValue(), owner.orderData.getBoardLot());
        // The int is widened to long for the number format.
        owner.setTextWithCursor(owner.qtyEdit, owner.qtyFormat.format((long) qty));
        if (owner.qtyUpRepeating) {
            owner.handler.postDelayed(this, 80);
        }
    }
}
