package com.talrotia.library.mq.quote;

import com.talrotia.library.android.util.StringUtil;
import com.android.volley.Response;

class QuoteQuoteBmpFrag$12 implements Response.Listener<String> {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$12(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    /**
     * The list is rebuilt on every response. An empty or null response still pushes an empty list
     * to the adapter.
     */
    public void onResponse(String response) {
        frag.fiveTopTurnoverData.clear();
        if (response != null && response.length() > 0) {
            // mMaxValue is the largest sum of columns 2 and 3. For example, rows 1.5+2 and 4+1
            // give 5. Rows with four or fewer columns are still added. On an empty response the
            // old maximum is kept.
            frag.mMaxValue = 0;
            String rows[] = response.split("\\n");
            if (rows != null && rows.length > 0) {
                for (int i = 0; i < rows.length; i++) {
                    String columns[] = rows[i].toString().split("\\,");
                    try {
                        if (columns.length > 3) {
                            if ((StringUtil.parseDouble(columns[2]) + StringUtil.parseDouble(columns[3])) > frag.mMaxValue) {
                                frag.mMaxValue = StringUtil.parseDouble(columns[2]) + StringUtil.parseDouble(columns[3]);
                            }
                        }
                        frag.fiveTopTurnoverData.add(columns);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        frag.adapter.setFiveTopTurnoverData(frag.fiveTopTurnoverData, frag.mMaxValue);
    }
}
