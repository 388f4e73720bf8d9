/*
 * Click handler for the buy and sell buttons that records its side key on the owner, hides the
 * order keypad, validates the input and then opens the confirmation dialog.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class BidAskClickListener implements OnClickListener {
	final BidAskTicketFragment owner;
	private String key = "B";

	public BidAskClickListener(BidAskTicketFragment fragment, String key) {
		owner = fragment;
		this.key = key;
	}

	@Override
	public void onClick(View view) {
		owner.side = key;
		owner.dismissOrderKeyboard();
		if (!owner.validateInput())
			return;
		// A confirmation already on screen means a repeat tap, which is ignored.
		if (owner.confirmDialog != null && owner.confirmDialog.isShowing()){
			return;
		}
		owner.getPriceValue();
		owner.getQtyValue();
		owner.isAskCurrentOrderType();
		owner.showConfirmDialog(null);
	}

}
