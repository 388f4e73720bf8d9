/*
 * Handles a tap on the value picker by opening it for the currently active field, passing along
 * whether the stock is a Shanghai stock.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class ValuePickerClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	ValuePickerClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		TradeBidAskTicket.callShowValuePicker(owner, owner.activeEdit, owner.shanghaiStock);
	}
}
