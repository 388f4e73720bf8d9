/*
 * When an order type is picked, this stores its index in orderTypeIndex and shows its label in
 * queueTypeText.
 */
package com.cyrotor.android.iq.trade;

class ResultTextListener implements SelectionListener {
	final TradeBidAskTicket owner;

	ResultTextListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onSelected(final int index, final String value) {
		owner.orderTypeIndex = index;
		owner.queueTypeText.setText(value);
	}
}
