/*
 * Receives the reply to TradeApi.logout, casts it to String and discards it.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response.Listener;

final class LogoutResponseListener implements Listener {
    @Override
    public void onResponse(Object response) {
        handleLogoutResult((String) response);
    }

    public void handleLogoutResult(String response) {
    }
}
