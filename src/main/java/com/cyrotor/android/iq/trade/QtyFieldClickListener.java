/*
 * Handles a tap on the quantity field by making it the active field for keypad input and rebinding
 * the keypad label.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class QtyFieldClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	QtyFieldClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		owner.activeEdit = owner.qtyEdit;
		TradeBidAskTicket.callBindSpinner(owner, owner.keyLabel);
	}
}
