/*
 * When a new-order request fails, this re-enables the confirm text (if it exists) so the user can
 * try again, then shows the shared network error.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NewOrderErrorListener implements Response.ErrorListener {
	final TradeBidAskTicket owner;

	NewOrderErrorListener(final TradeBidAskTicket trade) {
		owner = trade;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (owner.confirmText != null)
			owner.confirmText.setEnabled(true);
		TradeHelper.showNetError();
	}
}
