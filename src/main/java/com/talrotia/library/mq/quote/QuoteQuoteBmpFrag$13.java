package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.formatter.DividendFormatter;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;

class QuoteQuoteBmpFrag$13 implements Response.Listener<String> {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$13(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onResponse(String responseData) {
        ArrayList lis = new DividendFormatter().formatDividendPersonal(responseData);
        frag.listItem.clear();
        // Dividend rows are the third element of the formatter result. Fewer than three elements
        // leaves the list empty and shows the no-data view.
        if (lis.size() >= 3) {
            frag.listItem = (ArrayList) lis.get(2);
        }
        if (frag.listItem.size() != 0) {
            frag.hasDividend = true;
            frag.dividend_nodata.setVisibility(View.GONE);
            frag.dividend_ll.setVisibility(View.VISIBLE);
            frag.dividend_arrow.setVisibility(View.VISIBLE);
            // Only the first row is shown. Its particulars, releasedate, exdate and payabledate
            // fill the four fields.
            HashMap hashMap = (HashMap) frag.listItem.get(0);
            frag.dividend_event.setText((String) hashMap.get("particulars"));
            frag.dividend_public.setText((String) hashMap.get("releasedate"));
            frag.dividend_ex.setText((String) hashMap.get("exdate"));
            frag.dividend_pay.setText((String) hashMap.get("payabledate"));
        } else {
            frag.hasDividend = false;
            frag.dividend_nodata.setVisibility(View.VISIBLE);
            frag.dividend_arrow.setVisibility(View.GONE);
            frag.dividend_ll.setVisibility(View.GONE);
        }
    }
}
