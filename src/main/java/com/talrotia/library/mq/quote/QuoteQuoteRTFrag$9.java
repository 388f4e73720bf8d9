package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;

class QuoteQuoteRTFrag$9
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$9(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Keeps the returned popup in explainPop for the next click.
    frag.explainPop = QuoteUtils.showExplainPopup(frag.getView(), frag.explainPop);
  }
}
