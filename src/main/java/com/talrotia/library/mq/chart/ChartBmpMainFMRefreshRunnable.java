/*
 * Starts a chart load for the model's current code and interval. It picks the decimal format for
 * axis values from the chart type and code, subscribes to streaming data when the fragment asks
 * for it, clears buffered stream data, and sends the history request. The listeners on that
 * request continue the load on a background thread. A null or empty code stops it before anything
 * else is done.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.mq.chart.ChartCommand.ReqTypeOfChart;

import java.text.DecimalFormat;

class ChartBmpMainFMRefreshRunnable implements Runnable {

    final ChartBmpMainFM fm;
    final ChartModel chartModel;

    ChartBmpMainFMRefreshRunnable(ChartBmpMainFM fm, ChartModel chartModel) {
        this.fm = fm;
        this.chartModel = chartModel;
    }

    @Override
    public void run() {
        final String code = chartModel.getCode();
        final String interval = chartModel.getInterval();
        if (code == null || "".equals(code)) {
            return;
        }
        ReqTypeOfChart typeOfChart = fm.chart.getType();
        if (typeOfChart == ReqTypeOfChart.Stock) {
            // Stock codes starting with SH. or SZ. show two decimals; other stocks show three.
            if (code.startsWith("SH.") || code.startsWith("SZ.")) {
                fm.infoVFmt = new DecimalFormat("0.00");
            } else {
                fm.infoVFmt = new DecimalFormat("0.000");
            }
        } else if (typeOfChart == ReqTypeOfChart.Index) {
            fm.infoVFmt = new DecimalFormat("0.00");
        } else {
            // Other types take the part before the first dot and prefix it with F. For example,
            // HSI.X or HSI gives FHSI, which is in the list below and so shows no decimals.
            String tempString = "F" + (code.indexOf(".") >= 0 ? code.substring(0, code.indexOf(".")) : code);

            boolean isHsi = "FHSI".equals(tempString)
                    || "FHS1".equals(tempString)
                    || "FHHI".equals(tempString)
                    || "FHH1".equals(tempString)
                    || "FMHI".equals(tempString)
                    || "FMH1".equals(tempString)
                    || "FMCH".equals(tempString)
                    || "FMC1".equals(tempString);

            if (isHsi) {
                fm.infoVFmt = new DecimalFormat("0");
            } else if ("FCHH".equals(tempString)) {
                fm.infoVFmt = new DecimalFormat("0.0");
            } else if ("FVHS".equals(tempString)) {
                fm.infoVFmt = new DecimalFormat("0.00");
            } else {
                fm.infoVFmt = new DecimalFormat("0.0000");
            }
        }
        fm.chart.setAxisValueFmt(fm.infoVFmt);

        // The subscription uses the code and interval read at the start of this run.
        if (fm.needSendOrRemoveTcp(code, typeOfChart)) {
            ChartCommand.subscribeSSData(code, interval, "0");
        }
        //判断当前code是否已切换
        if (!code.equals(chartModel.getCode()) || !interval.equals(chartModel.getInterval())) {
            return;
        }
        // Empties the buffer before the request, so the data thread replays only updates buffered
        // during this load.
        chartModel.ssDataBeforHistory.clear();
        // Requests open, high, low, close and volume; the data listener keeps the interval so
        // results for an old interval can be discarded.
        ChartCommand.sendGetDataChart_New(
                new ChartBmpMainFMChartDataListener(this, interval),
                new ChartBmpMainFMErrorListener(this),
                code, interval, "OPEN|HIGH|LOW|CLOSE|VOL", typeOfChart, false, 400);
    }
}
