package com.cyrotor.android.iq.trade;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class ErrorResponseHandler implements ErrorListener {
	final BidAskTicketFragment owner;

	ErrorResponseHandler(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	/**
	 * Any network error calls setButtonsEnabled(true) and shows the generic network error.
	 */
	@Override
	public void onErrorResponse(VolleyError volleyerror) {
		owner.setButtonsEnabled(true);
		TradeHelper.showNetError();
	}
}
