/*
 * Focus handler for the stock code field: losing focus submits the code through onCodeEntered,
 * while gaining focus opens the order keypad in field type 3 and either clears the loaded stock
 * when the field is empty or refreshes the focused selection.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

class StockCodeFocusListener implements OnFocusChangeListener {
	final BidAskTicketFragment owner;

	StockCodeFocusListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			owner.onCodeEntered();
		} else {
			owner.orderKeyboard.showFor((EditText) v, 3, owner.stockCode);
			if ("".equals(owner.stockCodeEdit.getEditableText().toString())) {
				owner.clearStock();
			}else{
				owner.updateFocusedSelection();
			}
		}
	}
}
