/*
 * Volley error callback for add-stock requests sent by WatchlistEditFragment.addStocks: any
 * failure shows the long failure toast on the current activity and leaves the watch list
 * untouched.
 */
package com.cyrotor.android.iq.trade;

import android.widget.Toast;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddStockErrorListener implements Response.ErrorListener {
    final WatchlistEditFragment fragment;

    AddStockErrorListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
    }
}
