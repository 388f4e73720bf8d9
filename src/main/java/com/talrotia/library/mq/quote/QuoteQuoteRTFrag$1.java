package com.talrotia.library.mq.quote;

import android.view.View;

class QuoteQuoteRTFrag$1
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$1(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  /**
   * The parent fragment must be a QuoteSingleFrag, or the cast throws.
   */
  @Override
  public void onClick(View view)
  {
    ((QuoteSingleFrag)frag.getParentFragment()).goToCoInfo(1);
  }
}
