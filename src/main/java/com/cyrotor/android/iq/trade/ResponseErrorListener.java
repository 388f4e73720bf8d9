package com.cyrotor.android.iq.trade;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

class ResponseErrorListener implements Response.ErrorListener {
	final TradeBidAskTicket owner;

	ResponseErrorListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onErrorResponse(final VolleyError paramVolleyError) {
		// On a network error the confirm button is re-enabled as well. It may be null.
		if (owner.confirmText != null)
			owner.confirmText.setEnabled(true);
		TradeHelper.showNetError();
	}
}
