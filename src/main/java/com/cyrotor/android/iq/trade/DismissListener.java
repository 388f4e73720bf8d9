/*
 * Click handler that closes the owner's confirmation dialog, so confirmDialog must already exist
 * when it fires.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.view.View.OnClickListener;

class DismissListener implements OnClickListener{
	final BidAskTicketFragment owner;

	DismissListener(BidAskTicketFragment fragment){
		owner = fragment;
	}
	
	@Override
	public void onClick(View view) {
		owner.confirmDialog.dismiss();
	}
	
}
