/*
 * Handles the reply to a delete request, and deleteType decides what follows. -1 removes one code
 * locally, while any other value goes to loadWatchList, where 0 and 1 start an import.
 */
package com.cyrotor.android.iq.trade;

import android.widget.Toast;

import com.cyrotor.android.R;
import com.cyrotor.mq.setting.ResponseParser;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.android.volley.Response;

import java.util.HashMap;

class DeleteStockResponseListener implements Response.Listener {
    final WatchlistEditFragment fragment;
    /**
     * Set by the caller of deleteStocks; ImportToGroupListener passes 0 and ImportToIqListener
     * passes 1.
     */
    final int deleteType;

    DeleteStockResponseListener(WatchlistEditFragment fragment, int deleteType) {
        this.fragment = fragment;
        this.deleteType = deleteType;
    }

    @Override
    public void onResponse(Object o) {
        handleDeleteResponse((String) o);
    }

    public void handleDeleteResponse(String response) {
        if (response == null || response.equals("")) {
            Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> resultItem = new ResponseParser().parseResultCode(response);
        // A null or empty parsed map shows no toast at all.
        if (resultItem != null && resultItem.size() > 0) {
            String retcode = resultItem.get("resultCode");
            if (retcode != null && retcode.equals("0")) {
                // The selected code leaves watchCodes only after the server confirms, so a failed
                // delete keeps the row on screen.
                if (deleteType == -1) {
                    fragment.watchCodes.remove(fragment.selectedCode);
                    fragment.listAdapter.refresh();
                    Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_success, Toast.LENGTH_LONG).show();
                } else
                    fragment.loadWatchList(deleteType);
            } else
                Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
        }
    }
}
