package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;

class QtyDownReleaseTouchListener implements View.OnTouchListener {
	final TradeBidAskTicket owner;

	QtyDownReleaseTouchListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Lifting the finger or a cancelled gesture ends the quantity-down auto-repeat. Returning false
		// leaves the view's own click handling in place.
		final int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && owner.qtyDownRepeating) {
			owner.qtyDownRepeating = false;
			owner.handler.removeCallbacks(owner.qtyDownRunnable);
		}
		return false;
	}
}
