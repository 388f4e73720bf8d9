/*
 * Single-step increase of the price: the current value is rounded up by the stock's spread type
 * through TradeHelper and written back with priceFormat, keeping the cursor.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class PricePlusClickListener implements OnClickListener {
	final BidAskTicketFragment owner;

	PricePlusClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		// a click that ends a long press only stops the repeat
		if (owner.priceUpRepeating) {
			owner.priceUpRepeating = false;
			owner.handler.removeCallbacks(owner.priceUpRunnable);
			return;
		}
		// Ignored unless isStockCodeMatch accepts the current code, because stockInfo's spread
		// type is read next.
		if (!owner.isStockCodeMatch(owner.stockCode))
			return;
		double price = owner.getPriceValue();
		double newPrice = TradeHelper.roundUpToSpread(owner.stockInfo.getSpreadType(), price);
		owner.setTextKeepCursor(owner.priceEdit,
				owner.priceFormat.format(newPrice));
	}
}
