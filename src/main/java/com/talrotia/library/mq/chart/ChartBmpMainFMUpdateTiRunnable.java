/*
 * Recalculates the upper and lower indicator data of the given chart data from the model's current
 * parameter lists. It then passes start and endVisible to the owner's
 * outCtrlListener.updateChartData to redraw. Both calculations write into the data's own ti data
 * map, so the listener reads the updated values. chartData must not be null, because its map is
 * read directly.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;

class ChartBmpMainFMUpdateTiRunnable implements Runnable {

    final ChartBmpMainFM owner;
    final OriginalData chartData;
    final ChartModel chartModel;
    final int start;
    final boolean endVisible;

    ChartBmpMainFMUpdateTiRunnable(ChartBmpMainFM fm, OriginalData data, ChartModel model, int startIndex, boolean keepEndVisible) {
        owner = fm;
        chartData = data;
        chartModel = model;
        start = startIndex;
        endVisible = keepEndVisible;
    }

    @Override
    public void run() {
        ChartDataFormatter.calTiData(chartData, chartModel.getUpTiParams(), chartData.getTiDataMap());
        ChartDataFormatter.calTiData(chartData, chartModel.getDownTiParams(), chartData.getTiDataMap());
        owner.outCtrlListener.updateChartData(chartModel, start, endVisible);
    }
}
