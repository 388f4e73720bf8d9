/*
 * A long press sets priceUpRepeating and posts priceUpRunnable after 300 ms; returning false keeps
 * the release click, which then stops the repeat.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnLongClickListener;

class PricePlusLongClickListener implements OnLongClickListener {
	final BidAskTicketFragment owner;

	PricePlusLongClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.priceUpRepeating = true;
		owner.handler.postDelayed(owner.priceUpRunnable, 300L);
		return false;
	}
}
