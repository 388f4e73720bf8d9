/*
 * Turns a portfolio-holding reply into a REFRESH_ONHAND message. The JSON is checked and parsed
 * through TradeHelper, and only the first holding is kept. That holding is posted to the handler
 * given at construction, so it is handled on that handler's thread.
 */
package com.cyrotor.android.iq.trade;

import android.os.Handler;
import android.os.Message;

import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PortfolioHoldingListener implements Listener {
    final Handler handler;

    PortfolioHoldingListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(Object response) {
        handlePortfolioResponse((String) response);
    }

    public void handlePortfolioResponse(String response) {
        List<ClientPortfolioStruct> portfolioHoldings = new ArrayList<>();
        // The exact reply RTN00001, and any text that is not a JSON object, skip parsing and leave
        // the list empty, so no message is sent.
        if (!response.equals("RTN00001") && TradeHelper.isJsonObjectString(response)) {
            Map<String, String> map = TradeHelper.parseJsonToMap(response);
            if (map.containsKey("returnCode") && map.containsKey("totalRecord") && map.containsKey
                    ("portfolioHoldingList")) {
                portfolioHoldings = TradeHelper.parsePortfolioHoldings(response, false);
            }
            // This is checked even when the holding keys are missing; RTN00003 shows the shared
            // message dialog.
            if ("RTN00003".equals(map.get("errorCode"))) {
                TradeHelper.showMsgDialog();
            }
        }


        ClientPortfolioStruct portfolioStruct = null;
        // A null result from parsePortfolioHoldings and an empty list both mean no message is
        // sent.
        if (portfolioHoldings != null && portfolioHoldings.size() > 0) {
            portfolioStruct = portfolioHoldings.get(0);
        }
        if (portfolioStruct != null) {
            Message msg = handler.obtainMessage(APIConstants.REFRESH_ONHAND);
            msg.obj = portfolioStruct;
            handler.sendMessage(msg);
        }
    }
}
