package com.cyrotor.android.iq.trade;

import android.view.View;

class LongPressRepeatStartB implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    LongPressRepeatStartB(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.quoteRepeating = true;
        owner.handler.postDelayed(owner.quoteRunnable, 300);
        return false;
    }
}
