/*
 * Stores the picked index as the owner's gtdIndex and shows the picked name in gtdView.
 */
package com.cyrotor.android.iq.trade;

class ExpiryItemPickListener implements SelectionListener {
	final BidAskTicketFragment owner;

	ExpiryItemPickListener(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onSelected(int index, String typeName) {
		owner.gtdIndex = index;
		owner.gtdView.setText(typeName);
	}
}
