/*
 * When the quantity field gains focus and the entered code passes MainHelper.checkCode, the order
 * keypad opens in field type 2 and the owner refreshes the focused selection; losing focus does
 * nothing.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.talrotia.library.external.utils.MainHelper;

class QtyFocusListener implements OnFocusChangeListener {
	final BidAskTicketFragment owner;

	QtyFocusListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus&&MainHelper.checkCode(owner.stockCodeEdit.getText().toString())) {
			owner.orderKeyboard.showFor((EditText) v, 2, owner.stockCode);
			owner.updateFocusedSelection();
		}
	}
}
