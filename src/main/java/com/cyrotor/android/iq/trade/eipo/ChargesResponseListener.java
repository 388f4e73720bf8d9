/*
 * Turns the reply to the charges request into fields on the fragment's stockInfo, then posts
 * message 2 to the fragment's resultHandler on every path. A reply whose returnCode is RTN00000
 * fills the fields; a null reply or any other code sets the price to 0 and the three text fields
 * to empty strings. IgnoreErrorListener reuses handleChargesResponse with null when the request
 * fails.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.HashMap;

class ChargesResponseListener implements Response.Listener {

    final EipoSubscriptionFragment fragment;

    ChargesResponseListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onResponse(Object response) {
        handleChargesResponse((String) response);
    }

    public void handleChargesResponse(String result) {
        LogUtil.d("EIPOSubscriptionFM", "sendIPOChargesDetails result = " + result);
        HashMap<String, String> map;

        if (result != null) {
            map = TradeHelper.parseJsonToMap(result);
            // On success handlingFee goes into price and the three loan values into the bank
            // fields. handlingFee must be numeric text here, since Double.valueOf throws on
            // anything else and message 2 is then not sent.
            if (map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")) {
                fragment.stockInfo.setPrice(Double.valueOf(map.get("handlingFee")));
                fragment.stockInfo.setBankName(map.get("loanSizeMin"));
                fragment.stockInfo.setBankAccount(map.get("loanSizeMax"));
                fragment.stockInfo.setBankBranch(map.get("loanRatioMax"));
            } else {
                fragment.stockInfo.setPrice(0);
                fragment.stockInfo.setBankName("");
                fragment.stockInfo.setBankAccount("");
                fragment.stockInfo.setBankBranch("");
            }
        } else {
            fragment.stockInfo.setPrice(0);
            fragment.stockInfo.setBankName("");
            fragment.stockInfo.setBankAccount("");
            fragment.stockInfo.setBankBranch("");
        }
        fragment.resultHandler.sendEmptyMessage(2);
    }
}
