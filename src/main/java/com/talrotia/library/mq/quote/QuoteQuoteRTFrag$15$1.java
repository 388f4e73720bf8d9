package com.talrotia.library.mq.quote;

import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import java.util.List;

class QuoteQuoteRTFrag$15$1
extends ChartListener
{
  final QuoteQuoteRTFrag$15 chartThread;
  
  QuoteQuoteRTFrag$15$1(QuoteQuoteRTFrag$15 chartThread)
  {
    this.chartThread = chartThread;
  }
  
  @Override
  public void handleChartData(List<String> list)
  {
    // The code comes from the enclosing thread. The shared chart object is updated in place and
    // stored in the real-time data, then the view is redrawn.
    TradingTimeInfo timeInfo = ChartDataFormatter.getTimeInfo(chartThread.code);
    OriginalData chartData = ChartDataFormatter.createChartDataLine(chartThread.code, list, "I5");
    chartThread.frag.chartForMinute.setCode(chartThread.code);
    chartThread.frag.chartForMinute.setTimeInfo(timeInfo);
    chartThread.frag.chartForMinute.setChartData(chartData);
    QuoteUtils.getRtData().setChartForMinute(chartThread.frag.chartForMinute);
    chartThread.frag.chartView.invalidate();
  }
}
