package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class IgnoreErrorListener implements Response.ErrorListener {

    final EipoSubscriptionFragment fragment;

    IgnoreErrorListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    /**
     * A failed charges request is handled like a missing reply (no fee, and the total worked out
     * again for the current selection), and the fragment's failure dialog is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        new ChargesResponseListener(fragment).handleChargesResponse(null);
        fragment.showErrorDialog(R.string.RTN00001);
    }
}
