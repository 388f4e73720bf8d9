/*
 * Submits from the confirm dialog. For orderAction "N" it shows loading, sets confirmedCode to "0"
 * and calls placeOrder. Any other action shows loading and calls submitModifyOrder. The dialog is
 * dismissed in both cases.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	SubmitClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		if (owner.orderAction.equals("N")) {
			TradeHelper.showLoadingDialog();
			owner.confirmedCode = "0";
			owner.placeOrder();
		} else {
			TradeHelper.showLoadingDialog();
			owner.submitModifyOrder();
		}
		owner.confirmDialog.dismiss();
	}
}
