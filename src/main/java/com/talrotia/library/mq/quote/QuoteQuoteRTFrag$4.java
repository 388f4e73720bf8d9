package com.talrotia.library.mq.quote;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteRTFrag$4
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$4(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Only all-digit underlying codes are followed; empty or non-numeric codes make the click do
    // nothing, including logging.
    if ((!TextUtils.isEmpty(frag.underlyCode)) && (frag.underlyCode.matches("[0-9]+")))
    {
      CommonUtils.setGAevent("Quote", "Quote_Quote_ClickUnderlying");
      CommonUtils.currentMainFragment.onChange(frag.underlyCode);
    }
  }
}
