package com.cyrotor.android.iq.trade;

import android.view.MotionEvent;
import android.view.View;

class TouchReleaseStopB implements View.OnTouchListener {
    final TradeBidAskTicket owner;

    TouchReleaseStopB(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (owner.quoteRepeating) {
                owner.quoteRepeating = false;
                owner.handler.removeCallbacks(owner.quoteRunnable);
                return false;
            }
        }
        return false;
    }
}
