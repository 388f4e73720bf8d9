package com.cyrotor.android.iq.trade;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final BidAskTicketFragment fragment;

    ResetClickListener(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only opens the confirmation popup; nothing is reset here.
     */
    @Override
    public void onClick(View v) {
        fragment.confirmPopup.show();
    }
}
