package com.cyrotor.android.iq.trade;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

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
