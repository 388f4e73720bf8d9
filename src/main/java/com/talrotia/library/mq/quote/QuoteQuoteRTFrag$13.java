package com.talrotia.library.mq.quote;

import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

class QuoteQuoteRTFrag$13
implements Response.Listener<String>
{
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$13(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  @Override
  public void onResponse(String response)
  {
    List list = new ArrayList();
    if ((response != null) && (response.length() > 0))
    {
      // The maximum is reset only for a non-empty response; otherwise the earlier mMaxValue is
      // stored with an empty list.
      frag.mMaxValue = 0.0D;
      String[] lines = response.split("\\n");
      if ((lines != null) && (lines.length > 0))
      {
        for (int i = 0; i < lines.length; i++)
        {
          String[] fields = lines[i].toString().split("\\,");
          try
          {
            // Tracks the largest sum of fields 2 and 3, e.g. 1.5 and 2.5 give 4.0. Rows with fewer
            // than four fields are still added.
            if ((fields.length > 3) && (StringUtil.parseDouble(fields[2]) + StringUtil.parseDouble(fields[3]) > frag.mMaxValue)) {
              frag.mMaxValue = (StringUtil.parseDouble(fields[2]) + StringUtil.parseDouble(fields[3]));
            }
            list.add(fields);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    QuoteUtils.getRtData().setFiveTopTurnoverData(list, frag.mMaxValue);
    frag.mHandler.sendEmptyMessage(202);
  }
}
