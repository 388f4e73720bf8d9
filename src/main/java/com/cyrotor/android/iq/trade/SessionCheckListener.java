/*
 * Checks the reply to TradeApi.renewSession. A JSON object whose errorCode is RTN00003 shows
 * TradeHelper's message dialog; any other reply, including the exact text RTN00001, is ignored.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response.Listener;

import java.util.Map;

final class SessionCheckListener implements Listener {
    @Override
    public void onResponse(Object response) {
        checkSession((String) response);
    }
    public void checkSession(String response) {
        if (!response.equals("RTN00001") && TradeHelper.isJsonObjectString(response)) {
            Map<String, String> map = TradeHelper.parseJsonToMap(response);
            if ("RTN00003".equals(map.get("errorCode"))) {
                TradeHelper.showMsgDialog();
            }
        }
    }
}
