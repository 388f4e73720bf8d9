/*
 * Applies a picked order type: stores the index, shows its name, and switches the price controls
 * and the GTD row to suit that type.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;

class OrderTypePickListener implements SelectionListener {
	final BidAskTicketFragment owner;

	OrderTypePickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSelected(int index, String typeName) {
		owner.orderTypeIndex = index;
		owner.orderTypeView.setText(typeName);
		// For types where isAskOrderType is true the price is cleared, its field and step buttons
		// are disabled, and the keypad is hidden if it has been created.
		if(owner.isAskOrderType(owner.orderTypeIndex)) {
			owner.priceEdit.setText("");
			owner.priceEdit.setEnabled(false);
			owner.pricePlusButton.setEnabled(false);
			owner.priceMinusButton.setEnabled(false);
			if(owner.orderKeyboard!=null){
				owner.orderKeyboard.hide();
			}
		} else{
			owner.priceEdit.setEnabled(true);
			owner.pricePlusButton.setEnabled(true);
			owner.priceMinusButton.setEnabled(true);
		}
		// When GTD is unavailable for the type, the selection is reset to index 0 before the row
		// is hidden, so a hidden row never keeps an earlier pick.
		if(!owner.isGtdAvailable(index)) {
			owner.gtdIndex = 0;
			owner.gtdPicker.selectIndex(owner.gtdIndex);
			owner.rootView.findViewById(R.id.gtd_LinearLayout).setVisibility(View.GONE);
		} else{
			owner.rootView.findViewById(R.id.gtd_LinearLayout).setVisibility(View.VISIBLE);
		}
	}
}
