/*
 * Ends the price-down long-press repeat when the finger lifts or the gesture is cancelled, by
 * clearing priceDownRepeating and removing pending priceDownRunnable posts from the owner's
 * handler.
 */
package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;

class PriceDownReleaseTouchListener implements View.OnTouchListener {
    final TradeBidAskTicket owner;

    PriceDownReleaseTouchListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (owner.priceDownRepeating) {
                owner.priceDownRepeating = false;
                owner.handler.removeCallbacks(owner.priceDownRunnable);
                return false;
            }
        }
        // Every path returns false, so the button keeps its own press, long-press and click
        // handling.
        return false;
    }
}
