package com.talrotia.library.mq.quote;

import android.os.Message;
import android.text.TextUtils;

import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects field updates for the underlying, A-share and dtdcCode quotes in one batch, then posts
 * them once.
 */
class QuoteQuoteRTFrag$MyRunnable
implements Runnable
{
  private List<DataStruct> dataStructList;
  final QuoteQuoteRTFrag frag;
  
  QuoteQuoteRTFrag$MyRunnable(QuoteQuoteRTFrag frag)
  {
    this.frag = frag;
  }
  
  final void setDataStructList(List<DataStruct> list)
  {
    // Copies the list so later changes by the caller do not reach a pending run.
    dataStructList = new ArrayList<>(list);
  }
  
  @Override
  public void run()
  {
    Map updates = new HashMap();
    for (DataStruct struct : dataStructList)
    {
      if (struct instanceof QuoteQueue)
      {
        QuoteQueue queue = (QuoteQueue)struct;
        if (queue.size() > 0)
        {
          for (QuoteStruct quoteStruct : queue.getQueue())
          {
            String code = quoteStruct.getCode();
            Map<String, Object> fieldValues = quoteStruct.getFieldValueMap();
            // One code may match several of these fields, and every matching setter writes into
            // the same updates map.
            if ((!TextUtils.isEmpty(code)) && (code.equals(frag.underlyCode)))
            {
              frag.setUnderlyData(fieldValues, updates);
              // The flag reflects the whole accumulated map, not just this quote.
              frag.isNeedRefresh = !updates.isEmpty();
            }
            if ((!TextUtils.isEmpty(code)) && (code.equals(frag.aCode)))
            {
              frag.setAShareData(fieldValues, updates);
              frag.isNeedRefresh = !updates.isEmpty();
            }
            if ((!TextUtils.isEmpty(code)) && (code.equals(frag.dtdcCode)))
            {
              frag.setDTDCData(fieldValues, updates);
              frag.isNeedRefresh = !updates.isEmpty();
            }
          }
        }
      }
    }
    // Updates are merged into the shared map before the handler receives them, and the flag is
    // cleared after sending.
    if (frag.isNeedRefresh)
    {
      QuoteUtils.getRtData().getMap().putAll(updates);
      Message message = Message.obtain();
      message.what = 102;
      message.obj = updates;
      frag.mHandler.sendMessage(message);
      frag.isNeedRefresh = false;
    }
  }
}
