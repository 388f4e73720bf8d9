/*
 * After the user confirms a session dialog, either shows TradeHelper's message dialog or requests
 * the order list again, depending on the fragment's last return code.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog;

class SessionConfirmListener implements TradeMsgDialog.ConfirmListener {
    final TradeStatusFragment owner;

    SessionConfirmListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void doConfirm() {
        // lastReturnCode must be non-null here, since equals is called on it.
        if (owner.lastReturnCode.equals("RTN00003")) {
            TradeHelper.showMsgDialog();
        } else {
            owner.requestOrderList();
        }
    }
}
