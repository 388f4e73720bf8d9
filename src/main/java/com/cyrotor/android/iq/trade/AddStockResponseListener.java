/*
 * Handles the server's reply to an add-stock request from WatchlistEditFragment.addStocks. The
 * reply is parsed for a result code. On "0" the fragment's names and list are updated and a
 * success toast is shown; any other code gives a failure toast.
 */
package com.cyrotor.android.iq.trade;

import android.widget.Toast;

import com.cyrotor.android.R;
import com.cyrotor.mq.setting.ResponseParser;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

class AddStockResponseListener implements Response.Listener {
    final WatchlistEditFragment fragment;
    /**
     * Non-null for a bulk import, where it is the list that was sent, and null for a single code
     * from the search dialog; which one it is picks the branch taken on success.
     */
    final ArrayList codeList;
    final String code;

    AddStockResponseListener(WatchlistEditFragment fragment, ArrayList codes, String code) {
        this.fragment = fragment;
        codeList = codes;
        this.code = code;
    }

    @Override
    public void onResponse(Object o) {
        handleAddResponse((String) o);
    }

    public void handleAddResponse(String response) {
        if (response == null || response.equals("")) {
            Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> resultItem = new ResponseParser().parseResultCode(response);
        // A null or empty parse result matches neither branch, so no toast is shown at all.
        if (resultItem != null && resultItem.size() > 0) {
            String retcode = resultItem.get("resultCode");
            if (retcode != null && retcode.equals("0")) {
                if (codeList != null)
                    fragment.loadStockNames(codeList);
                else {
                    // Single-code path: the name is requested asynchronously and the code is
                    // appended to watchCodes unchanged.
                    fragment.fetchStockName(code);
                    fragment.watchCodes.add(code);
                }
                fragment.listAdapter.refresh();
                Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_success, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
        }
    }
}
