package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error callback for margin subscriptions.
 */
class SubmitYesErrorListener implements Response.ErrorListener {

    final ConfirmSubmitListener submitListener;

    SubmitYesErrorListener(ConfirmSubmitListener confirmSubmitListener) {
        this.submitListener = confirmSubmitListener;
    }

    /**
     * Errors are dropped. Nothing reaches the fragment.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
