package com.cyrotor.android.iq.trade;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class WatchListErrorListener implements Response.ErrorListener {
    final WatchlistEditFragment fragment;

    WatchListErrorListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failed request leaves the list and the loading indicator as they are.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
