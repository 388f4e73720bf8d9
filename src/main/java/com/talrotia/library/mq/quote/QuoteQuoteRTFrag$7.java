package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;

class QuoteQuoteRTFrag$7
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$7(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Opens a sell order at the shown ask price, on the same code match as the bid click.
    if (frag.mCode.equals(QuoteUtils.getRtData().getCode())) {
      frag.openNewOrderWindow("S", StringUtil.parseDouble(frag.ask.getText()));
    }
  }
}
