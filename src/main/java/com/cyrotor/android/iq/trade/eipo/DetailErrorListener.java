package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DetailErrorListener implements Response.ErrorListener {

    final EipoSubscriptionFragment fragment;

    DetailErrorListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    /**
     * Detail request errors send no message, so resultHandler is not told that the request ended.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
