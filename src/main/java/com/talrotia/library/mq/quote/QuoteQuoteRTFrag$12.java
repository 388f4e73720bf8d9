package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;

class QuoteQuoteRTFrag$12
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$12(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Keeps the returned popup in shortSellPop, which is passed in again on the next click.
    frag.shortSellPop = QuoteUtils.showHighShortSellPopup(frag.getView(), frag.shortSellPop);
  }
}
