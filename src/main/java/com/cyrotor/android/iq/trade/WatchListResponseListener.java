/*
 * Applies the watch list returned by the select request. The parsed codes replace watchCodes and
 * names are requested for them. The loading indicator is hidden on success and on a non-zero
 * result code.
 */
package com.cyrotor.android.iq.trade;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

class WatchListResponseListener implements Response.Listener {
    final WatchlistEditFragment fragment;

    WatchListResponseListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        handleWatchList((String) o);
    }

    public void handleWatchList(String response) {
        HashMap resultItem = fragment.parser.parseStockList(response);
        // A null or empty parse result runs neither branch, so the loading indicator is left as it
        // is.
        if (resultItem != null && resultItem.size() > 0) {
            String retcode = resultItem.get("resultCode").toString();
            if (retcode != null && retcode.equals("0")) {
                ArrayList<String> resultList = (ArrayList<String>) resultItem.get("result");
                fragment.watchCodes.clear();
                for (String code : resultList) {
                    try {
                        // Codes are normalized through Integer.valueOf, so "00700" and "700" both
                        // become "700" and only the first is kept; a non-numeric code throws, is
                        // logged and skipped.
                        int codeTmp = Integer.valueOf(code);
                        String format = "" + codeTmp;
                        if (fragment.watchCodes.contains(format))
                            continue;
                        fragment.watchCodes.add(format);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fragment.watchCodes != null && fragment.watchCodes.size() > 0) {
                    fragment.loadStockNames(fragment.watchCodes);
                    // pageIndex returns to 1 whenever a non-empty list is loaded.
                    fragment.pageIndex = 1;
                    fragment.listAdapter.refresh();
                    fragment.setLoadingVisibility(false);
                } else
                    fragment.setLoadingVisibility(false);
            } else {
                fragment.setLoadingVisibility(false);
            }
        }
    }
}
