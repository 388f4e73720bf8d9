/*
 * Runnable that gives the small quote chart a formatted minute-line dataset and the tool's trading
 * time info, then invalidates the chart view so it redraws.
 */
package com.talrotia.library.mq.quote;

import com.talrotia.library.chart.ui.ti.OriginalData;

class ChartRefreshTask implements Runnable {

    final QuoteChartTool tool;
    final OriginalData chartData;

    ChartRefreshTask(QuoteChartTool quoteChartTool, OriginalData d) {
        tool = quoteChartTool;
        chartData = d;
    }

    @Override
    public void run() {
        tool.chartForMinute.setTimeInfo(tool.timeInfo);
        tool.chartForMinute.setChartData(chartData);

        // update chart
        tool.chartView.invalidate();
    }
}
