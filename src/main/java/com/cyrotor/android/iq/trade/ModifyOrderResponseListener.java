/*
 * Takes the response to a modify-order request. It first re-enables the confirm text (if it
 * exists), then passes the raw response string to the ticket's handleModifyResult.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;

class ModifyOrderResponseListener implements Response.Listener<String> {
	final TradeBidAskTicket owner;

	ModifyOrderResponseListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onResponse(final String response) {
		handleResponse(response);
	}

	public void handleResponse(final String response) {
		if (owner.confirmText != null)
			owner.confirmText.setEnabled(true);
		owner.handleModifyResult(response);
	}
}
