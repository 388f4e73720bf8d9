/*
 * Each run rounds the quantity up to the board lot exactly like a single plus click, then reposts
 * itself every 80 ms while qtyUpRepeating stays true.
 */
package com.cyrotor.android.iq.trade;

class PlusRepeatTask implements Runnable {
	final BidAskTicketFragment owner;

	PlusRepeatTask(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		// On a code mismatch it returns without reposting, ending the loop.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		int qty = TradeHelper.roundUpToLot(owner.getQtyValue(), owner.stockInfo.getBoardLot());
		owner.setTextKeepCursor(owner.qtyEdit, owner.qtyFormat.format(qty));
		if (owner.qtyUpRepeating)
			owner.handler.postDelayed(this, 80L);
	}
}
