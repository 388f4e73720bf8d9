package com.talrotia.library.mq.quote;

import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import java.util.List;

class QuoteQuoteBmpFrag$14$1 extends ChartListener {

    final  QuoteQuoteBmpFrag$14 owner;

    QuoteQuoteBmpFrag$14$1(QuoteQuoteBmpFrag$14 requestThread, long l) {
        super(l);
        owner = requestThread;
    }

    /**
     * Ignores replies whose request time is not the fragment's current one, so only the latest
     * request draws.
     */
    public void handleChartData(List<String> resultList) {
        if (requestTime != owner.frag.curRequestTime) {
            return;
        }

        TradingTimeInfo timeInfo = ChartDataFormatter.getTimeInfo(owner.code);
        // Uses the same "I5" interval as the request sent by QuoteQuoteBmpFrag$14.
        OriginalData droidChartData = ChartDataFormatter.createChartDataLine(owner.code, resultList, "I5");

        owner.frag.chartForMinute.setCode(owner.code);
        owner.frag.chartForMinute.setTimeInfo(timeInfo);
        owner.frag.chartForMinute.setChartData(droidChartData);
        // update chart
        owner.frag.chartView.invalidate();
    }
}
