/*
 * Handles the quantity-up button by rounding the quantity up to the order's board lot and writing
 * it back with the cursor placed.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QtyUpClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	QtyUpClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		// A click while quantity-up auto-repeat is running only stops the repeat.
		if (owner.qtyUpRepeating) {
			owner.qtyUpRepeating = false;
			owner.handler.removeCallbacks(owner.qtyUpRunnable);
			return;
		}
		int result = TradeHelper.roundUpToLot(owner.getQtyValue(), owner.orderData.getBoardLot());
		TradeBidAskTicket.callSetTextWithCursor(owner, owner.qtyEdit, owner.qtyFormat.format(result));
	}
}
