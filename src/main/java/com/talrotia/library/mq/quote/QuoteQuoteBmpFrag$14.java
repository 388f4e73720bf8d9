package com.talrotia.library.mq.quote;

import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartCommand.ReqTypeOfChart;

class QuoteQuoteBmpFrag$14 extends Thread {

    final QuoteQuoteBmpFrag frag;
    final String code;

    QuoteQuoteBmpFrag$14(QuoteQuoteBmpFrag quoteFrag, String s) {
        super();
        frag = quoteFrag;
        code = s;
    }

    /**
     * No request is made once the chart view is gone. The listener captures curRequestTime now for
     * later matching.
     */
    public void run() {
        if (frag.chartView == null) {
            return;
        }
        ChartCommand.sendGetDataChart_New(new QuoteQuoteBmpFrag$14$1(this, frag.curRequestTime),
                null, code, "I5", "CLOSE", ReqTypeOfChart.Stock, true, 200);
    }
}
