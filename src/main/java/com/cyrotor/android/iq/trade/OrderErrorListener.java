/*
 * Volley failure handler for the fragment's requests; it ignores the error details and shows the
 * shared network error message from TradeHelper.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderErrorListener implements Response.ErrorListener {
    final TradeStatusFragment owner;

    OrderErrorListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TradeHelper.showNetError();
    }
}
