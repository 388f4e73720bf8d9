/*
 * Cancelling the trade message dialog resets the owner's transferRequest to "0", which
 * ConfirmOrderListener copies into expiryValue on the next confirm.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog.CancleListener;

class CancelOrderListener implements CancleListener {
	final BidAskTicketFragment owner;

	CancelOrderListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void doCancle() {
		owner.transferRequest = "0";
	}
}
