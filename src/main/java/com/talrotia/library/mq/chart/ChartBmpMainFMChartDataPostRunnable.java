/*
 * Runs through the fragment's handler after loading and passes the formatted chart data to the
 * outer control listener.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.chart.ui.ti.OriginalData;

class ChartBmpMainFMChartDataPostRunnable implements Runnable {
    final ChartBmpMainFMChartDataThread loadThread;
    final OriginalData chartData;

    ChartBmpMainFMChartDataPostRunnable(ChartBmpMainFMChartDataThread loadThread, OriginalData chartData) {
        this.loadThread = loadThread;
        this.chartData = chartData;
    }

    @Override
    public void run() {
        // The code and interval are checked again because the user may have switched charts
        // between the post and this run; in that case the data is dropped.
        if (loadThread.dataListener.code.equals(loadThread.dataListener.refreshRunnable.chartModel.getCode()) && loadThread.dataListener.interval.equals(loadThread.dataListener.refreshRunnable.chartModel.getInterval())) {
            loadThread.dataListener.refreshRunnable.fm.outCtrlListener.changeNewChartData(loadThread.dataListener.refreshRunnable.chartModel, chartData);
        }
    }
}
