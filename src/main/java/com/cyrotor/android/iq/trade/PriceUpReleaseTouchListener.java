/*
 * Ends the price-up long-press repeat when the finger lifts or the gesture is cancelled, by
 * clearing priceUpRepeating and removing pending priceUpRunnable posts.
 */
package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;

class PriceUpReleaseTouchListener implements View.OnTouchListener {
    final TradeBidAskTicket owner;

    PriceUpReleaseTouchListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (owner.priceUpRepeating) {
                owner.priceUpRepeating = false;
                owner.handler.removeCallbacks(owner.priceUpRunnable);
                return false;
            }
        }
        // Returning false on every path keeps the button's own click and long-press handling.
        return false;
    }
}
