/*
 * When the modify-result message is confirmed, this asks the hosting fragment to send its request
 * again. That happens only when returnCode equals "RTN00000" and the fragment implements
 * QuoteIntegrate.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.QuoteIntegrate;
import com.talrotia.library.external.TradeMsgDialog;

class ModifyOrderResultConfirmListener implements TradeMsgDialog.ConfirmListener {
	final TradeBidAskTicket owner;

	ModifyOrderResultConfirmListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void doConfirm() {
		if (owner.returnCode.equals("RTN00000") && (owner.fragment instanceof QuoteIntegrate)) {
			((QuoteIntegrate) owner.fragment).sendRequest();
		}
	}
}
