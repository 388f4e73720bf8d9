/*
 * Volley success handler for the order list request: casts the body to a String, logs it and
 * passes it to the fragment's onOrderListResult.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

class OrderBookResponseListener implements Response.Listener {
    final TradeStatusFragment owner;

    OrderBookResponseListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers String bodies; any other type throws
        // ClassCastException here.
        handleBookResponse((String) response);
    }

    public void handleBookResponse(String response) {
        LogUtil.d("OrderBook", "response = " + response);

        owner.onOrderListResult(response);
    }
}
