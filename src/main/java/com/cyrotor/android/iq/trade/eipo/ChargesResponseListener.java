package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.TradeUtil;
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
            map = TradeUtil.parseJsonToMap(result);
            // Only the success code fills the fee and loan limits. Any other code, or a null
            // result, resets them to 0 and empty strings.
            if (map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")) {
                // Double.valueOf throws if handlingFee is absent or not numeric. In that case
                // message 2 is never sent.
                fragment.stockInfo.setHandlingFee(Double.valueOf(map.get("handlingFee")));
                fragment.stockInfo.setLoanSizeMin(map.get("loanSizeMin"));
                fragment.stockInfo.setLoanSizeMax(map.get("loanSizeMax"));
                fragment.stockInfo.setLoanRatioMax(map.get("loanRatioMax"));
            } else {
                fragment.stockInfo.setHandlingFee(0);
                fragment.stockInfo.setLoanSizeMin("");
                fragment.stockInfo.setLoanSizeMax("");
                fragment.stockInfo.setLoanRatioMax("");
            }
        } else {
            fragment.stockInfo.setHandlingFee(0);
            fragment.stockInfo.setLoanSizeMin("");
            fragment.stockInfo.setLoanSizeMax("");
            fragment.stockInfo.setLoanRatioMax("");
        }
        // Message 2 follows every branch that completes without an exception.
        fragment.resultHandler.sendEmptyMessage(2);
    }
}
