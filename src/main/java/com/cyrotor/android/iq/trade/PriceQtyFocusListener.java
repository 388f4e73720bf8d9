/*
 * Tracks which of the price and quantity fields gains focus and records it as activeEdit; losing
 * focus is ignored. Before each switch, the field being left is normalised by parsing and
 * reformatting it. The keypad is then rebound and the cursor moved to the end.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.EditText;

class PriceQtyFocusListener implements View.OnFocusChangeListener {
	final TradeBidAskTicket owner;

	PriceQtyFocusListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (hasFocus) {
			EditText curEdit = (EditText) view;
			owner.activeEdit = curEdit;
			// Moving to quantity relabels the shared key "00", and moving to price relabels it
			// ".". KeyboardClickListener reads that label.
			if (owner.activeEdit == owner.qtyEdit) {
				double priceValue = owner.getPriceValue();
				owner.priceEdit.setText(owner.priceFormat.format(priceValue));
				owner.keyDotButton.setText("00");
			} else if (owner.activeEdit == owner.priceEdit) {
				int qtyValue = owner.getQtyValue();
				owner.qtyEdit.setText(owner.qtyFormat.format(qtyValue));
				owner.keyDotButton.setText(".");
			}
			TradeBidAskTicket.callBindSpinner(owner, owner.keyLabel);
			owner.moveCursorToEnd();
		}
	}
}
