/*
 * Handles the price-down button. A click while price-down auto-repeat is running only stops the
 * repeat. Otherwise the price is rounded down one step and written back with the cursor placed.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class PriceDownClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	PriceDownClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		if (owner.priceDownRepeating) {
			owner.priceDownRepeating = false;
			owner.handler.removeCallbacks(owner.priceDownRunnable);
			return;
		}
		double price = owner.getPriceValue();
		// Shanghai stocks round using table 1; every other stock uses the order's spread type.
		double result = (owner.shanghaiStock) ? TradeHelper.roundDownByTable(1, price)
				: TradeHelper.roundDownToSpread(owner.orderData.getSpreadType(), price);
		TradeBidAskTicket.callSetTextWithCursor(owner, owner.priceEdit, owner.priceFormat.format(result));
	}
}
