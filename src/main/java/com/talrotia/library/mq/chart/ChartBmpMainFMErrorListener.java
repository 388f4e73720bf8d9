/*
 * Handles a failed chart data request only by printing the error's stack trace, so the chart keeps
 * whatever it showed before.
 */
package com.talrotia.library.mq.chart;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChartBmpMainFMErrorListener implements Response.ErrorListener {
    final ChartBmpMainFMRefreshRunnable refreshRunnable;

    ChartBmpMainFMErrorListener(ChartBmpMainFMRefreshRunnable refreshRunnable) {
        this.refreshRunnable = refreshRunnable;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
