package com.cyrotor.android.iq.trade;

import android.view.View;

class LongPressRepeatStartA implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    LongPressRepeatStartA(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.priceRepeating = true;
        owner.handler.postDelayed(owner.priceRunnable, 300);
        return false;
    }
}
