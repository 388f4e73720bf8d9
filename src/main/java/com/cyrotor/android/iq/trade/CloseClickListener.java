/*
 * Closes the owning ticket's quote dialog when the view this listener is attached to is clicked.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	CloseClickListener(final TradeBidAskTicket trade) {
		owner=trade;
	}

	@Override
	public void onClick(final View view) {
		owner.quoteDialog.dismiss();
	}
}
