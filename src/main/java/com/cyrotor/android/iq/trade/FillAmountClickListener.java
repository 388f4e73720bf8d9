package com.cyrotor.android.iq.trade;

import android.view.View;

class FillAmountClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	FillAmountClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View paramView) {
		// A click while time auto-repeat runs only stops it. Otherwise the quantity rounds down to
		// a whole lot.
		if (owner.timeRepeating) {
			owner.timeRepeating = false;
			owner.handler.removeCallbacks(owner.timeRunnable);
			return;
		}
		int result = TradeHelper.roundDownToLot(owner.getQtyValue(), owner.orderData.getBoardLot());
		TradeBidAskTicket.callSetTextWithCursor(owner, owner.qtyEdit, owner.qtyFormat.format(result));
	}
}
