/*
 * Any error response from TradeApi.renewSession shows TradeHelper's message dialog, without
 * reading the error details.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class SessionErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        TradeHelper.showMsgDialog();
    }
}
