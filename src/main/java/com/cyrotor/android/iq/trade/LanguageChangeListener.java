/*
 * Receives the switch-language reply sent by TradeApi.changeLanguage, casts it to String and
 * discards it.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response.Listener;

final class LanguageChangeListener implements Listener {
    @Override
    public void onResponse(Object response) {
        handleChangeLanguageResult((String) response);
    }

    public void handleChangeLanguageResult(String response) {
    }
}
