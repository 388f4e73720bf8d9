/*
 * A long press sets qtyUpRepeating and posts qtyUpRunnable after 300 ms; returning false lets the
 * release still deliver a click, which stops the repeat.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnLongClickListener;

class PlusLongClickListener implements OnLongClickListener {
	final BidAskTicketFragment owner;

	PlusLongClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.qtyUpRepeating = true;
		owner.handler.postDelayed(owner.qtyUpRunnable, 300L);
		return false;
	}
}
