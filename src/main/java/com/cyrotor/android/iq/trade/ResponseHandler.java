/*
 * Volley success listener that hands each string response unchanged to the owner's
 * handleOrderResult.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response.Listener;

class ResponseHandler implements Listener<String> {
	final BidAskTicketFragment owner;


	ResponseHandler(BidAskTicketFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onResponse(String response) {
		owner.handleOrderResult(response);
		
	}

}
