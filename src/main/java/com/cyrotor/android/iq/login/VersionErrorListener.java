package com.cyrotor.android.iq.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VersionErrorListener implements Response.ErrorListener {
    public void onErrorResponse(VolleyError p2) {
        VersionChecker.responseReceived = false;
    }
}
