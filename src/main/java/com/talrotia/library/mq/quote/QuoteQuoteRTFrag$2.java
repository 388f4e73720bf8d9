package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;

class QuoteQuoteRTFrag$2
implements View.OnClickListener
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$2(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onClick(View view)
  {
    // The two checks are independent and each needs that market's quote type. For example,
    // A.600000 becomes SH.600000 and A.000001 becomes SZ.000001.
    if ((frag.aCode.replace("A.", "").startsWith("6")) && (!ConfigurationUtils.isShQuoteTypeNone())) {
      CommonUtils.currentMainFragment.onChange("SH." + frag.aCode.replace("A.", ""));
    }
    if ((frag.aCode.replace("A.", "").matches("^[0,3]\\d{5}$")) && (!ConfigurationUtils.isSzQuoteTypeNone())) {
      CommonUtils.currentMainFragment.onChange("SZ." + frag.aCode.replace("A.", ""));
    }
  }
}
