/*
 * Handles a successful application-list response. It hides the loading indicator and, when the
 * return code is RTN00000, parses the body into the fragment's appList. It then asks the
 * fragment's tab handler to redraw the application tab.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

class AppListResponseListener implements Response.Listener {

    final EipoListFragment fragment;

    AppListResponseListener(EipoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object result) {

        // Volley hands the body over as Object, and this cast expects a String request.
        handleAppListResponse((String) result);
    }

    /**
     * Handles the application list.
     *
     * @param result - application list from response
     */
    public void handleAppListResponse(final String result) {
        fragment.setLoadingVisibility(false);
        LogUtil.d("IPOApplications", "result = " + result);
        String returnCode = null;
        // A null or empty body keeps the previous appList. The redraw message below is still sent.
        if (null != result && !result.equals("")) {
            returnCode = TradeHelper.parseJsonToMap(result).get("returnCode");

            if ("RTN00000".equals(returnCode))
                fragment.appList = fragment.parseAppList(result);
            else
                fragment.appList = null;
        }

        // Message what=1 selects the application-tab branch of TabUpdateHandler, which redraws
        // only if tab 1 is still selected.
        fragment.tabHandler.sendEmptyMessage(1);

    }
}
