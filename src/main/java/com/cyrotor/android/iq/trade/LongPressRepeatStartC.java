package com.cyrotor.android.iq.trade;

import android.view.View;

class LongPressRepeatStartC implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    LongPressRepeatStartC(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.timeRepeating = true;
        owner.handler.postDelayed(owner.timeRunnable, 300);
        return false;
    }
}
