package com.cyrotor.android.iq.trade;

import android.view.View;

class LongPressRepeatStartD implements View.OnLongClickListener {
    final TradeBidAskTicket owner;

    LongPressRepeatStartD(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.qtyRepeating = true;
        owner.handler.postDelayed(owner.qtyRunnable, 300);
        return false;
    }
}
