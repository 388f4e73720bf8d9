package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteRTFrag$11
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$11(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
    // Logs the analytics event first, then calls goToCoInfo(0) on the parent, which must be a
    // QuoteSingleFrag.
    QuoteSingleFrag parentFragment = (QuoteSingleFrag)frag.getParentFragment();
    parentFragment.goToCoInfo(0);
  }
}
