package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PlusReleaseTouchListener implements OnTouchListener {
	final BidAskTicketFragment owner;

	PlusReleaseTouchListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Lifting the finger, or a cancelled gesture, ends the
		// quantity-up repeat. False keeps normal button handling.
		if (motionevent.getAction() == MotionEvent.ACTION_UP
				|| motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
			if (owner.qtyUpRepeating) {
				owner.qtyUpRepeating = false;
				owner.handler.removeCallbacks(owner.qtyUpRunnable);
				return false;
			}
		}
		return false;
	}
}
