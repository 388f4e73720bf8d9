/*
 * Handles a tap on the quote bid price. For non-auction orders it copies the formatted bid price
 * into the price field, then closes the quote dialog and moves the cursor to the end.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QuoteBidClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	QuoteBidClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		if (!owner.isAuctionType())
			owner.priceEdit.setText(owner.priceFormat.format(owner.bidPrice));
		owner.quoteDialog.dismiss();
		owner.moveCursorToEnd();
	}
}
