/*
 * Single-step decrease of the quantity field: the current quantity is rounded down to the stock's
 * board lot through TradeHelper and written back with qtyFormat, keeping the cursor.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class MinusClickListener implements OnClickListener {
	final BidAskTicketFragment owner;

	MinusClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// a click that ends a long press only stops the repeat
		if (owner.qtyDownRepeating) {
			owner.qtyDownRepeating = false;
			owner.handler.removeCallbacks(owner.qtyDownRunnable);
			return;
		}
		// Nothing changes unless isStockCodeMatch accepts the current code, since stockInfo
		// supplies the board lot.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		int qty = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.stockInfo.getBoardLot());
		owner.setTextKeepCursor(owner.qtyEdit, owner.qtyFormat.format(qty));
	}
}
