/*
 * When the new-order result message is confirmed and returnCode equals "RTN00000", this resets the
 * ticket. Quantity goes to "0", and price also goes to "0" unless the order is an auction type. It
 * then asks a QuoteIntegrate fragment to send its request again.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.QuoteIntegrate;
import com.talrotia.library.external.TradeMsgDialog;

class NewOrderResultConfirmListener implements TradeMsgDialog.ConfirmListener {
	final TradeBidAskTicket owner;

	NewOrderResultConfirmListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void doConfirm() {
		if (owner.returnCode.equals("RTN00000"))
			if (!owner.isAuctionType()) {
				owner.priceEdit.setText("0");
				owner.qtyEdit.setText("0");
			} else {
				owner.qtyEdit.setText("0");
			}
		if (owner.returnCode.equals("RTN00000") && (owner.fragment instanceof QuoteIntegrate)) {
			((QuoteIntegrate) owner.fragment).sendRequest();
		}
	}
}
