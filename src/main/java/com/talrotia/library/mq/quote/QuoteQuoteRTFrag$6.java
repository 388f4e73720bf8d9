package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;

class QuoteQuoteRTFrag$6
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$6(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Opens a buy order at the shown bid only when the shared real-time data belongs to this code.
    if (frag.mCode.equals(QuoteUtils.getRtData().getCode())) {
      frag.openNewOrderWindow("B", StringUtil.parseDouble(frag.bid.getText()));
    }
  }
}
