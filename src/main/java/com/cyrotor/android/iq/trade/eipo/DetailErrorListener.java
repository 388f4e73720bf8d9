package com.cyrotor.android.iq.trade.eipo;

import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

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
