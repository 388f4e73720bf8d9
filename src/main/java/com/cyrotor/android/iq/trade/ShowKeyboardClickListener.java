package com.cyrotor.android.iq.trade;

import android.view.View;

class ShowKeyboardClickListener implements View.OnClickListener {
    final BidAskTicketFragment fragment;

    ShowKeyboardClickListener(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only reopens the order keyboard on its last field; nothing is reset here.
     */
    @Override
    public void onClick(View v) {
        fragment.orderKeyboard.show();
    }
}
