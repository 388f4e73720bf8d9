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
     * A failed check is not shown to the user. It goes on to the quote login with the same params,
     * as every branch of the check's reply does.
     */
    public void onErrorResponse(VolleyError error) {
        TradeLoginHelper.loginQuote(this.params);
    }
}
