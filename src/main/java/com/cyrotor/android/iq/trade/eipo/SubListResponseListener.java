/*
 * Handles a successful subscription-list response. It hides the loading indicator and, when the
 * return code is RTN00000, builds the sectioned subList. It then asks the tab handler to redraw
 * the subscription tab.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.android.volley.Response;

class SubListResponseListener implements Response.Listener {

    final EipoListFragment fragment;

    SubListResponseListener(EipoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object result) {
        handleSubListResponse((String) result);
    }

    /**
     * Handles the subscription list response.
     *
     * @param result - subscription list response body
     */
    public void handleSubListResponse(final String result) {
        fragment.setLoadingVisibility(false);
        String returnCode = null;
        
        // A null or empty body keeps the previous subList, but the redraw is still requested.
        if (null != result && !result.equals("")) {
            returnCode = TradeHelper.parseJsonToMap(result).get("returnCode");

            if ("RTN00000".equals(returnCode))
                fragment.subList = fragment.buildEipoList(result);
            else
                fragment.subList = null;
        }

        // what=0 selects the subscription branch of TabUpdateHandler, which skips the redraw if
        // tab 0 is no longer selected.
        fragment.tabHandler.sendEmptyMessage(0);
    }
}
