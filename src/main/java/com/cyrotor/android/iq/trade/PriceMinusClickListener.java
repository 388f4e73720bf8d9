/*
 * Single-step decrease of the price: the current value is rounded down by the stock's spread type
 * through TradeHelper and written back with priceFormat, leaving the cursor in place.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class PriceMinusClickListener implements OnClickListener {
	final BidAskTicketFragment owner;

	PriceMinusClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View view) {
		// a click that ends a long press only stops the repeat
		if (owner.priceDownRepeating) {
			owner.priceDownRepeating = false;
			owner.handler.removeCallbacks(owner.priceDownRunnable);
			return;
		}
		// No change unless isStockCodeMatch accepts the current code, since stockInfo supplies the
		// spread type.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		double price = owner.getPriceValue();
		double newPrice = TradeHelper.roundDownToSpread(owner.stockInfo.getSpreadType(), price);
		owner.setTextKeepCursor(owner.priceEdit,
				owner.priceFormat.format(newPrice));
	}
}
