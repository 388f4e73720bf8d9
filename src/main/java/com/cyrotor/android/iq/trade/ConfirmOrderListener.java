/*
 * On confirm it refreshes the trade sequence id, copies transferRequest into expiryValue before
 * placeOrder reads the owner's state, shows the loading dialog and sends the order.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog.ConfirmListener;

class ConfirmOrderListener implements ConfirmListener {
	final BidAskTicketFragment owner;

	ConfirmOrderListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void doConfirm() {
		TradeApi.updateSequenceId();
		owner.expiryValue = owner.transferRequest;
		TradeHelper.showLoadingDialog();
		owner.placeOrder();
	}
}
