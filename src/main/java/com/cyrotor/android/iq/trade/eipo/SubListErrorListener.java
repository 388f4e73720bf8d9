/*
 * Volley error callback for the subscription-list request. On any failure it only hides the
 * fragment's loading indicator.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubListErrorListener implements Response.ErrorListener {

    final EipoListFragment fragment;

    SubListErrorListener(EipoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        fragment.setLoadingVisibility(false);
    }
}
