/*
 * Passes the reply to a subscription sent without margin on to the fragment's parseResponse; the
 * cast means the request must deliver its body as a String.
 */
package com.cyrotor.android.iq.trade.eipo;

import com.android.volley.Response;

class SubmitNoResponseListener implements Response.Listener {

    final ConfirmSubmitListener submitListener;

    SubmitNoResponseListener(ConfirmSubmitListener confirmSubmitListener) {
        this.submitListener = confirmSubmitListener;
    }

    @Override
    public void onResponse(Object response) {
        handleSubmitResponse((String) response);
    }

    public void handleSubmitResponse(String result) {
        submitListener.fragment.parseResponse(result);
    }
}
