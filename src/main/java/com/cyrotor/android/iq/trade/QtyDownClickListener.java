package com.cyrotor.android.iq.trade;

import android.view.View;

class QtyDownClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	QtyDownClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		// A click while quantity-down auto-repeat runs only stops it. Otherwise the quantity rounds down to
		// a whole lot.
		if (owner.qtyDownRepeating) {
			owner.qtyDownRepeating = false;
			owner.handler.removeCallbacks(owner.qtyDownRunnable);
			return;
		}
		int result = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.orderData.getBoardLot());
		TradeBidAskTicket.callSetTextWithCursor(owner, owner.qtyEdit, owner.qtyFormat.format(result));
	}
}
