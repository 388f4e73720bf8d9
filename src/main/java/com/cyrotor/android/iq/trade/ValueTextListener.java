/*
 * When a value is picked, this writes it into the active field and puts the cursor after its last
 * character.
 */
package com.cyrotor.android.iq.trade;

class ValueTextListener implements SelectionListener {
	final TradeBidAskTicket owner;

	ValueTextListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onSelected(final int index, final String value) {
		owner.activeEdit.setText(value);
		owner.activeEdit.setSelection(value.length());
	}
}
