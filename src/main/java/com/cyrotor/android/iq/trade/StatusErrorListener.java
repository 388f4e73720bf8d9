/*
 * Volley failure handler for status requests; it ignores the error's content and shows
 * TradeHelper's shared network error message.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StatusErrorListener implements Response.ErrorListener {
    final TradeStatusFragment owner;

    StatusErrorListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TradeHelper.showNetError();
    }
}
