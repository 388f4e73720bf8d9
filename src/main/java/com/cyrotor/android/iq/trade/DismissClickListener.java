/*
 * Closes the owning ticket's confirm dialog when the view this listener is attached to is clicked.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	DismissClickListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onClick(final View view) {
		owner.confirmDialog.dismiss();
	}
}
