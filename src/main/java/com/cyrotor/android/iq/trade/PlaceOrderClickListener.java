package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class PlaceOrderClickListener implements OnClickListener{
	final BidAskTicketFragment owner;

	PlaceOrderClickListener(BidAskTicketFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onClick(View view) {
		// Sends the order with expiryValue forced to "0", then closes the dialog and calls
		// setButtonsEnabled(false).
		TradeApi.updateSequenceId();
		TradeHelper.showLoadingDialog();
		owner.expiryValue = "0";
		owner.placeOrder();
		owner.confirmDialog.dismiss();
		owner.setButtonsEnabled(false);
	}
	
}
