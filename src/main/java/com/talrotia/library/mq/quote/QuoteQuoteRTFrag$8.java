package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteRTFrag$8
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$8(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Without dividend data the click does nothing; the main fragment must be a QuoteBmpMainFM or
    // the cast throws.
    if (frag.hasDividend)
    {
      CommonUtils.setGAevent("Quote", "Quote_Quote_ClickDividend");
      ((QuoteBmpMainFM)CommonUtils.currentMainFragment).calendarDividendPersonal.currentCode = frag.mCode;
      ((QuoteBmpMainFM)CommonUtils.currentMainFragment).showDividend();
    }
  }
}
