package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteRTFrag$3
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$3(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // Switches the main fragment to dtdcCode as it stands, with no format check.
    CommonUtils.currentMainFragment.onChange(frag.dtdcCode);
  }
}
