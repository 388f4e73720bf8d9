package com.talrotia.library.mq.quote;

import android.os.Message;
import android.text.TextUtils;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans pushed data for the codes this fragment shows and sends the values collected in codeMap to
 * the fragment handler as message 102.
 */
class QuoteQuoteBmpFrag$MyRunnable implements Runnable {


    final QuoteQuoteBmpFrag frag;
    private List<DataStruct> dataStructList;

    QuoteQuoteBmpFrag$MyRunnable(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;

    }
    final void setDataStructList(List<DataStruct> dataStructList) {
        // A copy, so later changes to the caller's list do not affect a run in progress.
        this.dataStructList = new ArrayList<DataStruct>(dataStructList);
    }

    public void run() {
        Map<String, Map<String, Object>> codeMap = new HashMap<>();
        for (DataStruct dataStruct : dataStructList) {
            if (dataStruct instanceof QuoteQueue) {
                QuoteQueue quoteQueue = (QuoteQueue) dataStruct;
                if (quoteQueue.size() > 0) {
                    for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                        String code = quoteStruct.getCode();
                        Map<String, Object> snapshot = quoteStruct.getFieldValueMap();
                        // One code can match several of these checks, for example when the quote
                        // and underlying codes are equal. Each matching setter then fills codeMap.
                        if (!TextUtils.isEmpty(code) && code.equals(CommonUtils.getQuoteCode())) {
                            frag.isNeedRefresh = true;
                            frag.setReturnData(snapshot, codeMap);
                        }
                        if (!TextUtils.isEmpty(code) && code.equals(frag.underlyCode)) {
                            frag.isNeedRefresh = true;
                            frag.setUnderlyData(snapshot, codeMap);
                        }
                        if (!TextUtils.isEmpty(code) && code.equals(frag.aCode)) {
                            frag.isNeedRefresh = true;
                            frag.setAShareData(snapshot, codeMap);
                        }
                        if (!TextUtils.isEmpty(code) && code.equals(frag.dtdcCode)) {
                            frag.isNeedRefresh = true;
                            frag.setDTDCData(snapshot, codeMap);
                        }
                    }
                }
            }
        }
        // At most one message is sent per run, after all queues are scanned. The flag is cleared
        // after sending so the next run starts unset.
        if (frag.isNeedRefresh) {
            Message msg = Message.obtain();
            msg.what = 102;
            msg.obj = codeMap;
            frag.mHandler.sendMessage(msg);
            frag.isNeedRefresh = false;
        }
    }
}
