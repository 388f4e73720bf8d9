package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class SearchClickListener implements OnClickListener {
	final BidAskTicketFragment owner;
	private String key = "B";

	public SearchClickListener(BidAskTicketFragment fragment, String key) {
		owner = fragment;
		this.key = key;
	}

	@Override
	public void onClick(View arg0) {
		// The side is set before validation, so it changes even when validation fails or a dialog
		// is already open.
		owner.side = key;
		owner.dismissConfirmPopup();
		if (!owner.validateInput())
			return;
		if (owner.confirmDialog != null && owner.confirmDialog.isShowing()){
			return;
		}
		owner.getPriceValue();
		owner.getQtyValue();
		owner.isAskCurrentOrderType();
		owner.showConfirmDialog(null);
	}

}
