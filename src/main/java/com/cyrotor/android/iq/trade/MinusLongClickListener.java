/*
 * A long press sets qtyDownRepeating and posts qtyDownRunnable after 300 ms; returning false lets
 * the release still deliver a click, which then stops the repeat.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnLongClickListener;

class MinusLongClickListener implements OnLongClickListener {
	final BidAskTicketFragment owner;

	MinusLongClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onLongClick(View view) {
		owner.qtyDownRepeating = true;
		owner.handler.postDelayed(owner.qtyDownRunnable, 300L);
		return false;
	}
}
