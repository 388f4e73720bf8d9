/*
 * Volley error callback for delete requests from WatchlistEditFragment.deleteStocks: a failure
 * only shows the long failure toast, so neither the single removal nor the follow-up import load
 * happens.
 */
package com.cyrotor.android.iq.trade;

import android.widget.Toast;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeleteStockErrorListener implements Response.ErrorListener {
    final WatchlistEditFragment fragment;

    DeleteStockErrorListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
    }
}
