package com.talrotia.library.mq.pricealert;

import android.text.TextUtils;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PriceRefreshRunnable implements Runnable {
    final PriceRefreshFrag frag;
    private List<DataStruct> dataStructList;

    PriceRefreshRunnable(PriceRefreshFrag frag) {
        this.frag=frag;
    }

    /**
     * The list is copied because the scan runs later on the executor thread.
     */
    final void setDataStructList(List<DataStruct> dataStructs) {
        this.dataStructList = new ArrayList<DataStruct>(dataStructs);
    }

    /**
     * Scans a batch of pushed quote structures off the UI thread. For each quote whose code is
     * among the fragment's alert codes, it rebuilds the display name in the shared
     * PriceUtil.nameMap. If any name was written, it posts setNameMap to the fragment's handler.
     */
    @Override
    public void run() {
        for (DataStruct struct : dataStructList) {
            if (struct instanceof QuoteQueue) {
                QuoteQueue quoteQueue = (QuoteQueue) struct;
                // Empty queues are skipped.
                if (quoteQueue.size() > 0) {
                    for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                        String colorCode = quoteStruct.getCode();
                        Map<String, Object> data = quoteStruct.getFieldValueMap();
                        // Quotes with an empty code, or a code that is not an alert loaded by the
                        // callback, are ignored.
                        if (!TextUtils.isEmpty(colorCode) && frag.codes.contains(colorCode)) {
                            frag.isNeedRefresh = true;
                            // The name is built from quote fields "2", "3" and "4", and it
                            // overwrites any earlier name for the same code.
                            PriceUtil.nameMap.put(colorCode, CommonUtils.processCodeName(data.get("2"), data.get("3"), data.get("4")));
                        }
                    }
                }
            }
        }
        // Only one post is made per batch, however many quotes matched. The posted task reads
        // nameMap when it runs, not when it is posted.
        if (frag.isNeedRefresh) {
            frag.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    frag.setNameMap(PriceUtil.nameMap);
                }
            });
            // Clearing the flag means the next batch posts only if it finds a match of its own.
            frag.isNeedRefresh = false;
        }
    }
}
