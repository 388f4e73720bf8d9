/*
 * A long press sets priceDownRepeating and posts priceDownRunnable after 300 ms; returning false
 * keeps the release click, which then stops the repeat.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnLongClickListener;

class PriceMinusLongClickListener implements OnLongClickListener {
	final BidAskTicketFragment owner;

	PriceMinusLongClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.priceDownRepeating = true;
		owner.handler.postDelayed(owner.priceDownRunnable,
				300L);
		return false;
	}
}
