package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.R;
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
     * A failed request closes the fragment's loading dialog and shows its failure dialog.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        submitListener.fragment.dismissLoading();
        submitListener.fragment.showErrorDialog(R.string.RTN00001);
    }
}
