/*
 * Volley success handler that casts the response to a String, logs it and passes it to the
 * fragment's onDetailResult; a non-String body throws ClassCastException.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

class StatusResponseListener implements Response.Listener {
    final TradeStatusFragment owner;

    StatusResponseListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleResult((String) response);
    }

    public void handleResult(String response) {
        LogUtil.d("OrderDetails", "result = " + response);
        owner.onDetailResult(response);
    }
}
