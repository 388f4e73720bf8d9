package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PricePlusReleaseTouchListener implements OnTouchListener {
	final BidAskTicketFragment owner;

	PricePlusReleaseTouchListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Lifting the finger, or a cancelled gesture, ends the
		// price-up repeat. False keeps normal button handling.
		if (motionevent.getAction() == MotionEvent.ACTION_UP
				|| motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
			if (owner.priceUpRepeating) {
				owner.priceUpRepeating = false;
				owner.handler.removeCallbacks(owner.priceUpRunnable);
				return false;
			}
		}
		return false;
	}
}
