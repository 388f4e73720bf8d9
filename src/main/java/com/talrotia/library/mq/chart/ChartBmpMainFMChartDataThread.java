/*
 * Builds chart data off the UI thread. It formats the response, replays the real-time updates
 * buffered before history arrived, computes indicator data, and then posts the result to the
 * fragment's handler. It checks several times that the chart model still shows the requested code
 * and interval, because the user can switch charts while it runs.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;

import java.util.ArrayList;
import java.util.List;

class ChartBmpMainFMChartDataThread extends Thread {
    final ChartBmpMainFMChartDataListener dataListener;
    final List response;

    ChartBmpMainFMChartDataThread(ChartBmpMainFMChartDataListener dataListener, List response) {
        this.dataListener = dataListener;
        this.response = response;
    }

    @Override
    public void run() {
        super.run();
        OriginalData chartData = ChartDataFormatter.createChartData(dataListener.code, response, dataListener.interval);
        // When logged in, a null result becomes a data set of six empty lists, so the later steps
        // receive non-null, empty data.
        if (CommonUtils.isLoginOn && chartData == null) {
            chartData = new OriginalData();
            chartData.setTimeList(new ArrayList<>());
            chartData.setOpenList(new ArrayList<>());
            chartData.setHighList(new ArrayList<>());
            chartData.setLowList(new ArrayList<>());
            chartData.setCloseList(new ArrayList<>());
            chartData.setVolumeList(new ArrayList<>());
        }
        //判断当前code是否已切换，可能已经点击其他的，防呆
        if (!dataListener.code.equals(dataListener.refreshRunnable.chartModel.getCode()) || !dataListener.interval.equals(dataListener.refreshRunnable.chartModel.getInterval())) {
            return;
        }
        // Synchronizes on the chart model while it replaces the model's data and drains the
        // buffered updates.
        synchronized (dataListener.refreshRunnable.chartModel) {
            if (chartData != null && !dataListener.refreshRunnable.chartModel.ssDataBeforHistory.isEmpty()) {
                dataListener.refreshRunnable.chartModel.setChartData(chartData);
                // The newest time in the history becomes the shared reference time before the
                // buffered updates are applied on top of it.
                ChartDataFormatter.httpLastTime = chartData.getMaxTime();
                for (int i = 0; i < dataListener.refreshRunnable.chartModel.ssDataBeforHistory.size(); i++) {
                    dataListener.refreshRunnable.fm.updateDataForChart(dataListener.code, dataListener.refreshRunnable.chartModel.ssDataBeforHistory.get(i), dataListener.refreshRunnable.chartModel, false, true);
                }
            }
            // The buffer is cleared even when nothing was formatted, so stale buffered updates are
            // not replayed by a later load.
            dataListener.refreshRunnable.chartModel.ssDataBeforHistory.clear();
        }
        if (chartData != null) {
            // Indicator values for the upper and lower panes go into the data's own map before
            // posting.
            ChartDataFormatter.calTiData(chartData, dataListener.refreshRunnable.chartModel.getUpTiParams(), chartData.getTiDataMap());
            ChartDataFormatter.calTiData(chartData, dataListener.refreshRunnable.chartModel.getDownTiParams(), chartData.getTiDataMap());
        }
        if (dataListener.code.equals(dataListener.refreshRunnable.chartModel.getCode()) && dataListener.interval.equals(dataListener.refreshRunnable.chartModel.getInterval())) {
            dataListener.refreshRunnable.fm.mHandler.post(new ChartBmpMainFMChartDataPostRunnable(this, chartData));
        }
    }
}
