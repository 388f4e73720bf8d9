package com.cyrotor.android.iq.login;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

final class VersionErrorListener implements Response.ErrorListener {
    public void onErrorResponse(VolleyError p2) {
        VersionChecker.responseReceived = false;
    }
}
