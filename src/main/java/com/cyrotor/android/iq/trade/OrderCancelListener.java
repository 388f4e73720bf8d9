/*
 * When the order message dialog is cancelled, this resets the ticket's pending confirmCode to "0".
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog;

class OrderCancelListener implements TradeMsgDialog.CancleListener {
	final TradeBidAskTicket owner;

	OrderCancelListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void doCancle() {
		owner.confirmCode = "0";
	}
}
