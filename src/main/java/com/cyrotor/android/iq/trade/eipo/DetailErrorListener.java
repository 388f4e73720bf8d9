package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class DetailErrorListener implements Response.ErrorListener {

    final EipoSubscriptionFragment fragment;

    DetailErrorListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    /**
     * A failed detail request ends the loading views in the no-content state and shows the
     * fragment's failure dialog.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showEmptyState();
        fragment.showErrorDialog(R.string.RTN00001);
    }
}
