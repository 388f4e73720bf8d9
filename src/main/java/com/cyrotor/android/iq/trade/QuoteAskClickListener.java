/*
 * Handles a tap on the quote ask price. For non-auction orders it copies the formatted ask price
 * into the price field, then closes the quote dialog and moves the cursor to the end.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QuoteAskClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	QuoteAskClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		if (!owner.isAuctionType())
			owner.priceEdit.setText(owner.priceFormat.format(owner.askPrice));
		owner.quoteDialog.dismiss();
		owner.moveCursorToEnd();
	}
}
