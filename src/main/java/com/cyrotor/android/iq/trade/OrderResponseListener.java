/*
 * Volley success handler that casts the response body to a String and hands it to the fragment's
 * onCancelResult; a non-String body throws ClassCastException.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;

class OrderResponseListener implements Response.Listener {
    final TradeStatusFragment owner;

    OrderResponseListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        owner.onCancelResult(response);
    }
}
