package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class MinusReleaseTouchListener implements OnTouchListener {
	final BidAskTicketFragment owner;

	MinusReleaseTouchListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Lifting the finger, or a cancelled gesture, ends the
		// quantity-down repeat. False keeps normal button handling.
		if (motionevent.getAction() == MotionEvent.ACTION_UP
				|| motionevent.getAction() == MotionEvent.ACTION_CANCEL) {
			if (owner.qtyDownRepeating) {
				owner.qtyDownRepeating = false;
				owner.handler.removeCallbacks(owner.qtyDownRunnable);
				return false;
			}
		}
		return false;
	}
}
