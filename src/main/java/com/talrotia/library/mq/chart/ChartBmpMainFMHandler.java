/*
 * A Handler tied to the chart fragment whose handleMessage does nothing with any message.
 */
package com.talrotia.library.mq.chart;

import android.os.Handler;
import android.os.Message;

class ChartBmpMainFMHandler extends Handler {
    final ChartBmpMainFM fm;

    ChartBmpMainFMHandler(ChartBmpMainFM fm) {
        this.fm = fm;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
