package com.cyrotor.android.iq.trade;

import com.android.volley.Response;

class PriceResponseListener implements Response.Listener<String> {
	final TradeBidAskTicket owner;

	PriceResponseListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onResponse(final String paramString) {
		handleResponse(paramString);
	}

	public void handleResponse(final String paramString) {
		// The confirm button is re-enabled on every reply, before the result is handled. It may be
		// null.
		if (owner.confirmText != null)
			owner.confirmText.setEnabled(true);
		owner.handleSubmitResult(paramString);
	}
}
