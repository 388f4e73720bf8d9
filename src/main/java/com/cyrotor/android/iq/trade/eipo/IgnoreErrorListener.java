package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class IgnoreErrorListener implements Response.ErrorListener {

    final EipoSubscriptionFragment fragment;

    IgnoreErrorListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    /**
     * Error responses are swallowed and have no effect on the fragment.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
