package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;

class TouchReleaseStopA implements View.OnTouchListener {
    final TradeBidAskTicket owner;

    TouchReleaseStopA(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (owner.priceRepeating) {
                owner.priceRepeating = false;
                owner.handler.removeCallbacks(owner.priceRunnable);
                return false;
            }
        }
        return false;
    }
}
