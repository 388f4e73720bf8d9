/*
 * On a failed version request, clears the flag that a usable response has arrived; returnCode is
 * unchanged and no dialog is shown.
 */
package com.cyrotor.android.iq.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VersionErrorListener implements Response.ErrorListener {
    public void onErrorResponse(VolleyError error) {
        VersionChecker.responseReceived = false;
    }
}
