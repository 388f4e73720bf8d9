package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteRTFrag$10
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$10(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Sets the shared click flag before opening the chart page for mCode.
    CommonUtils.isClick = true;
    CommonUtils.jumpToChartPage(CommonUtils.curActivity, frag.mCode, "I5");
  }
}
