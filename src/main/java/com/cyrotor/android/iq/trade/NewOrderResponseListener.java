/*
 * Takes the response to a new-order request. It first re-enables the confirm text (if it exists),
 * then passes the raw response string to the ticket's handleSubmitResult.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;

class NewOrderResponseListener implements Response.Listener<String> {
	final TradeBidAskTicket owner;

	NewOrderResponseListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onResponse(final String response) {
		handleResponse(response);
	}

	public void handleResponse(final String response) {
		if (owner.confirmText != null)
			owner.confirmText.setEnabled(true);
		owner.handleSubmitResult(response);
	}
}
