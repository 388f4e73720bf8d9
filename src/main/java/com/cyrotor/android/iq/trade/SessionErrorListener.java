package com.cyrotor.android.iq.trade;

import com.talrotia.library.volley.Response.ErrorListener;
import com.talrotia.library.volley.VolleyError;

final class SessionErrorListener implements ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        TradeHelper.showMsgDialog();
    }
}
