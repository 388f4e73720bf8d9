package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PriceMinusReleaseTouchListener implements OnTouchListener {
	final BidAskTicketFragment owner;

	PriceMinusReleaseTouchListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Lifting the finger, or a cancelled gesture, ends the
		// price-down repeat. False keeps normal button handling.
		if (motionevent.getAction() == MotionEvent.ACTION_UP
				|| motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
			if (owner.priceDownRepeating) {
				owner.priceDownRepeating = false;
				owner.handler
						.removeCallbacks(owner.priceDownRunnable);
				return false;
			}
		}
		return false;
	}
}
