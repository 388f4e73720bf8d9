/*
 * Focus handler for the price field: gaining focus opens the order keypad in field type 1 when the
 * order type is not an ask type and the entered code passes MainHelper.checkCode, and losing focus
 * normalises the text.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.talrotia.library.external.utils.MainHelper;

class PriceFocusListener implements OnFocusChangeListener {
	final BidAskTicketFragment owner;

	PriceFocusListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onFocusChange(View view, boolean focussed) {
		if (focussed) {
			if (!owner.isAskCurrentOrderType()&&MainHelper.checkCode(owner.stockCodeEdit.getText().toString())) {
				owner.orderKeyboard.showFor((EditText) view, 1, owner.stockCode);
				owner.updateFocusedSelection();
			}
		} else {
			// On blur the field is emptied for ask-type orders, set to "0" when blank, and
			// otherwise rewritten through priceFormat from getPriceValue.
			String value = owner.priceEdit.getText().toString();
			if(owner.isAskCurrentOrderType()){
				owner.priceEdit.setText("");
			}else{
				if ("".equals(value)) {
					owner.priceEdit.setText("0");
				} else {
					owner.priceEdit.setText(owner.priceFormat.format(owner.getPriceValue()));
				}
			}
		}
	}
}
