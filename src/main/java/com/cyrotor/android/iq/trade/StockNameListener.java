/*
 * Receives a stock-name reply fetched by fetchStockName, stores the name in the fragment's
 * resultMap entry for that code (creating the entry if needed), then refreshes the list.
 */
package com.cyrotor.android.iq.trade;

import android.text.TextUtils;

import com.talrotia.library.external.struct.PorDataStruct;
import com.android.volley.Response;

import java.util.List;

class StockNameListener implements Response.Listener {
    final WatchlistEditFragment fragment;

    StockNameListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        handleNameResponse((List<String>) o);
    }

    public void handleNameResponse(List<String> params) {
        String result = TradeApi.retrieveName(params);
        if (!TextUtils.isEmpty(result)) {
            String[] resultTmp = result.split("\\|");
            // The result must split into exactly "code|name"; e.g. "700|X" stores X under key
            // "700". Any other shape is dropped with no refresh.
            if (resultTmp.length == 2) {
                PorDataStruct pds = (PorDataStruct) fragment.resultMap.get(resultTmp[0]);
                if (pds == null) {
                    pds = new PorDataStruct(resultTmp[0]);
                    fragment.resultMap.put(resultTmp[0], pds);
                }
                pds.setName(resultTmp[1]);
                fragment.listAdapter.refresh();
            }
        }
    }
}
