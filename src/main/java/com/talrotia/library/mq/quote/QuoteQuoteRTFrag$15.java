package com.talrotia.library.mq.quote;

import com.talrotia.library.mq.chart.ChartCommand;

class QuoteQuoteRTFrag$15
extends Thread
{
  final QuoteQuoteRTFrag frag;
  final String code;
  
  QuoteQuoteRTFrag$15(QuoteQuoteRTFrag frag, String code)
  {
    this.frag = frag;
    this.code = code;
  }
  
  @Override
  public void run()
  {
    // Skips the request entirely when chartView is null; the listener handles any returned data.
    if (frag.chartView == null) {
      return;
    }
    ChartCommand.sendGetDataChart_New(new QuoteQuoteRTFrag$15$1(this), null, code, "I5", "CLOSE", ChartCommand.ReqTypeOfChart.Stock, true, 200);
  }
}
