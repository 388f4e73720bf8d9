package com.cyrotor.android.iq.trade;

import com.android.volley.Response.Listener;

class ResponseHandler implements Listener<String> {
	final BidAskTicketFragment owner;


	ResponseHandler(BidAskTicketFragment demoChartParams) {
		owner = demoChartParams;
	}

	/**
	 * Passes the raw order response string to handleOrderResult.
	 */
	@Override
	public void onResponse(String response) {
		owner.handleOrderResult(response);
		
	}

}
