package com.cyrotor.android.iq.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

final class BindCheckErrorListener implements Response.ErrorListener {
    final HashMap params;

    BindCheckErrorListener(HashMap params) {
        this.params = params;
    }

    /**
     * A failed check is not shown to the user. It falls through to bindDeviceRequest with the same
     * params.
     */
    public void onErrorResponse(VolleyError error) {
        TradeLoginHelper.bindDeviceRequest(this.params);
    }
}
