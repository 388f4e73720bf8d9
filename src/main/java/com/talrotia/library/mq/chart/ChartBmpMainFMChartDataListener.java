/*
 * Receives raw chart rows for one refresh and hands them to a new background thread, keeping the
 * refresh runnable and requested interval for the staleness checks made later.
 */
package com.talrotia.library.mq.chart;

import java.util.List;

class ChartBmpMainFMChartDataListener extends ChartListener {
    final ChartBmpMainFMRefreshRunnable refreshRunnable;
    final String interval;

    ChartBmpMainFMChartDataListener(ChartBmpMainFMRefreshRunnable refreshRunnable, String interval) {
        this.refreshRunnable = refreshRunnable;
        this.interval = interval;
    }

    @Override
    public void handleChartData(final List<String> response) {
        new ChartBmpMainFMChartDataThread(this, response).start();
    }
}
