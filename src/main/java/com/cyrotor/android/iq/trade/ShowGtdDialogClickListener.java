/*
 * Opens the GTD picker on click only when the picker exists, is not already showing and
 * gtdCheckBox is ticked; otherwise the click does nothing.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class ShowGtdDialogClickListener implements OnClickListener {
	final BidAskTicketFragment owner;

	ShowGtdDialogClickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		if(owner.gtdPicker != null){
			if(!owner.gtdPicker.isShowing()&&owner.gtdCheckBox.isChecked() ){
				owner.gtdPicker.show();
				return;
			}
			
		}
	}
}
