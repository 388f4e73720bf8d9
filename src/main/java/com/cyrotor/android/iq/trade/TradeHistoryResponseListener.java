/*
 * Passes each Volley success response string, unchanged, through handleResponse to the history
 * fragment's parseResponse.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;

class TradeHistoryResponseListener implements Response.Listener<String> {
    final TradeHistoryFragment owner;

    TradeHistoryResponseListener(TradeHistoryFragment f) {
        this.owner = f;
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String result) {
        owner.parseResponse(result);
    }
}
