/*
 * When the quote dialog closes, this passes orderCodes and orderFields to removeRequest and then
 * empties both. Clearing must come second, or removeRequest would get empty lists.
 */
package com.cyrotor.android.iq.trade;

import android.content.DialogInterface;

class QuoteDialogDismissListener implements DialogInterface.OnDismissListener {
	final TradeBidAskTicket owner;

	QuoteDialogDismissListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		owner.removeRequest(owner.orderCodes, owner.orderFields);
		owner.orderCodes.clear();
		owner.orderFields.clear();
	}
}
