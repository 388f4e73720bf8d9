/*
 * Handles a tap on the quote nominal price. For non-auction orders it copies the formatted nominal
 * price into the price field, then closes the quote dialog and moves the cursor to the end.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QuoteNominalClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	QuoteNominalClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		if (!owner.isAuctionType())
			owner.priceEdit.setText(owner.priceFormat.format(owner.nominalPrice));
		owner.quoteDialog.dismiss();
		owner.moveCursorToEnd();
	}
}
