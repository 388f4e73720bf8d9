/*
 * Single-step increase of the quantity field: the current quantity is rounded up to the stock's
 * board lot through TradeHelper and written back with qtyFormat, keeping the cursor.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class PlusClickListener implements OnClickListener {
	final BidAskTicketFragment owner;

	PlusClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// a click that ends a long press only stops the repeat
		if (owner.qtyUpRepeating) {
			owner.qtyUpRepeating = false;
			owner.handler.removeCallbacks(owner.qtyUpRunnable);
			return;
		}
		// Ignored unless isStockCodeMatch accepts the current code.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		int qty = TradeHelper.roundUpToLot(owner.getQtyValue(), owner.stockInfo.getBoardLot());
		owner.setTextKeepCursor(owner.qtyEdit, owner.qtyFormat.format(qty));
	}
}
