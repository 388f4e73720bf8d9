package com.talrotia.library.mq.quote;

import com.talrotia.library.android.formatter.DividendFormatter;
import com.talrotia.library.android.util.QuoteUtils;
import com.android.volley.Response;

import java.util.ArrayList;

class QuoteQuoteRTFrag$14
implements Response.Listener<String>
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$14(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onResponse(String response)
  {
    ArrayList<Object> result = new DividendFormatter().formatDividendPersonal(response);
    // Only the third element is used; a shorter result leaves the stored dividend data alone and
    // sends no handler message.
    if (result.size() >= 3)
    {
      QuoteUtils.getRtData().setDividendData((ArrayList)result.get(2));
      frag.mHandler.sendEmptyMessage(203);
    }
  }
}
