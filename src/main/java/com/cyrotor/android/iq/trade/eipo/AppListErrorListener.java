/*
 * Volley error callback for the application-list request. On any failure it only hides the
 * fragment's loading indicator and leaves the list and tabs untouched.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AppListErrorListener implements Response.ErrorListener {

    final EipoListFragment fragment;

    AppListErrorListener(EipoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        fragment.setLoadingVisibility(false);
    }
}
