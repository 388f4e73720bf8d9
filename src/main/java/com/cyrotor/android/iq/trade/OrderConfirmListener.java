/*
 * When the order message dialog is confirmed, this copies confirmCode into confirmedCode before
 * showing loading and calling placeOrder.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog;

class OrderConfirmListener implements TradeMsgDialog.ConfirmListener {
	final TradeBidAskTicket owner;

	OrderConfirmListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void doConfirm() {
		owner.confirmedCode = owner.confirmCode;
		TradeHelper.showLoadingDialog();
		owner.placeOrder();
	}
}
