/*
 * Handles a tap on the price field by making it the active field for keypad input and rebinding
 * the keypad label.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class PriceFieldClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	PriceFieldClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		owner.activeEdit = owner.priceEdit;
		TradeBidAskTicket.callBindSpinner(owner, owner.keyLabel);
	}
}
