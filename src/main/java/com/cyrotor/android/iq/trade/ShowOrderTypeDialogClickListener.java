/*
 * Opens the order type picker on click if it has been created and is not already showing, so
 * repeated taps never call show on an open picker.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class ShowOrderTypeDialogClickListener implements OnClickListener {
	final BidAskTicketFragment owner;

	ShowOrderTypeDialogClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		if(owner.orderTypePicker != null){
			if(!owner.orderTypePicker.isShowing()){
				owner.orderTypePicker.show();
				return;
			}
		}
	}
}
