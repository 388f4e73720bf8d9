package com.cyrotor.android.iq.trade;

import android.widget.Toast;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class WatchListErrorListener implements Response.ErrorListener {
    final WatchlistEditFragment fragment;

    WatchListErrorListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A failed request hides the loading indicator and shows the failure toast; the list stays as
     * it is.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.setLoadingVisibility(false);
        Toast.makeText(AuxiliaryUtil.getCurActivity(), R.string.notification_failure, Toast.LENGTH_LONG).show();
    }
}
