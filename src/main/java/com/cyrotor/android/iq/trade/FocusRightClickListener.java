package com.cyrotor.android.iq.trade;

import android.view.View;

class FocusRightClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	FocusRightClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		// Points the keypad at the quantity field and rebinds the key label.
		owner.activeEdit = owner.qtyEdit;
		TradeBidAskTicket.callBindSpinner(owner, owner.keyLabel);
	}
}
