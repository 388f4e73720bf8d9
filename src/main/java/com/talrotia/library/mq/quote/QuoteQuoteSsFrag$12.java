package com.talrotia.library.mq.quote;

import com.talrotia.library.android.util.StringUtil;
import com.android.volley.Response.Listener;

class QuoteQuoteSsFrag$12 implements Response$Listener<String> {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$12(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onResponse(String response) {
        // Cleared even when the response is empty, so the adapter then receives an empty list.
        this.this$0.fiveTopTurnoverData.clear();
        if (response != null && response.length() > 0) {
            // Reset only for a non-empty response; an empty one leaves the previous maximum in
            // place.
            this.this$0.mMaxValue = 0.0d;
            String[] getData = response.split("\\n");
            if (getData != null && getData.length > 0) {
                for (int i = 0; i < getData.length; i++) {
                    String[] split = getData[i].toString().split("\\,");
                    try {
                        // The maximum is the largest sum of fields 2 and 3, e.g. "a,b,1.5,2.5"
                        // gives 4.0. Rows with fewer than four fields are still added but never
                        // change it.
                        if (split.length > 3 && StringUtil.parseDouble(split[2]) + StringUtil.parseDouble(split[3]) > this.this$0.mMaxValue) {
                            this.this$0.mMaxValue = StringUtil.parseDouble(split[2]) + StringUtil.parseDouble(split[3]);
                        }
                        this.this$0.fiveTopTurnoverData.add(split);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        this.this$0.adapter.setFiveTopTurnoverData(this.this$0.fiveTopTurnoverData, this.this$0.mMaxValue);
    }
}
