/*
 * Repeating step for a held price minus button: each run applies the same spread rounding as a
 * single click and reposts itself every 80 ms while priceDownRepeating is true.
 */
package com.cyrotor.android.iq.trade;

class PriceMinusRepeatTask implements Runnable {
	final BidAskTicketFragment owner;

	PriceMinusRepeatTask(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		// A code mismatch returns before reposting, so the repetition stops.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		double price = owner.getPriceValue();
		double newPrice = TradeHelper.roundDownToSpread(owner.stockInfo.getSpreadType(), price);
		owner.setTextKeepCursor(owner.priceEdit,
				owner.priceFormat.format(newPrice));
		if (owner.priceDownRepeating) {
			owner.handler.postDelayed(this, 80L);
		}
	}
}
