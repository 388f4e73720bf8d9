/*
 * Sets the chart's info text to 11 and both axes to 10, each scaled by the resize factor and the
 * screen density; for example, a factor of 1 at density 2 gives 22 and 20.
 */
package com.talrotia.library.mq.chart;

import com.talrotia.library.android.util.CommonUtils;

class ChartBmpMainFMFontSizeRunnable implements Runnable {

    final ChartBmpMainFM owner;

    ChartBmpMainFMFontSizeRunnable(ChartBmpMainFM fm) {
        owner = fm;
    }

    @Override
    public void run() {
        owner.chart.setInfoFontSize(11 * CommonUtils.getResize() * CommonUtils.density);
        owner.chart.setXAxisFontSize(10 * CommonUtils.getResize() * CommonUtils.density);
        owner.chart.setYAxisFontSize(10 * CommonUtils.getResize() * CommonUtils.density);
    }
}
