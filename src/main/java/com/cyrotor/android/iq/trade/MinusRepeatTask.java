/*
 * Repeating step for a held quantity minus button: each run applies the same roundDownToLot step
 * as a single click and reposts itself every 80 ms while qtyDownRepeating is true.
 */
package com.cyrotor.android.iq.trade;

class MinusRepeatTask implements Runnable {
	final BidAskTicketFragment owner;

	MinusRepeatTask(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		// A code mismatch returns before reposting, so the repetition ends.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		int qty = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.stockInfo.getBoardLot());
		owner.setTextKeepCursor(owner.qtyEdit, owner.qtyFormat.format(qty));
		if (owner.qtyDownRepeating)
			owner.handler.postDelayed(this, 80L);
	}
}
