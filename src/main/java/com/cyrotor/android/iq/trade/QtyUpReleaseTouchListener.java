package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;

class QtyUpReleaseTouchListener implements View.OnTouchListener {
	final TradeBidAskTicket owner;

	QtyUpReleaseTouchListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Lifting the finger or a cancelled gesture ends quantity auto-repeat. Returning false
		// leaves the view's own click handling in place.
		final int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && owner.qtyUpRepeating) {
			owner.qtyUpRepeating = false;
			owner.handler.removeCallbacks(owner.qtyUpRunnable);
		}
		return false;
	}
}
