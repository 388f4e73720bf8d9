package com.talrotia.library.mq.quote;

import com.talrotia.library.android.formatter.DividendFormatter;
import com.android.volley.Response.Listener;

import java.util.ArrayList;
import java.util.HashMap;

class QuoteQuoteSsFrag$13 implements Response$Listener<String> {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$13(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onResponse(String response) {
        ArrayList<Object> list = new DividendFormatter().formatDividendPersonal(response);
        this.this$0.listItem.clear();
        // The dividend rows are the third element of the formatted result; with fewer than three
        // elements listItem stays empty.
        if (list.size() >= 3) {
            this.this$0.listItem = (ArrayList) list.get(2);
        }
        // Only the first row fills the summary. hasDividend decides whether the dividend click
        // handler does anything.
        if (this.this$0.listItem.size() != 0) {
            this.this$0.hasDividend = true;
            // 8 is View.GONE and 0 is View.VISIBLE.
            this.this$0.dividend_nodata.setVisibility(8);
            this.this$0.dividend_arrow.setVisibility(0);
            this.this$0.dividend_ll.setVisibility(0);
            // Each row map is read by key and its values are cast to String.
            HashMap map = (HashMap) this.this$0.listItem.get(0);
            this.this$0.dividend_event.setText((String) map.get("particulars"));
            this.this$0.dividend_public.setText((String) map.get("releasedate"));
            this.this$0.dividend_ex.setText((String) map.get("exdate"));
            this.this$0.dividend_pay.setText((String) map.get("payabledate"));
            return;
        }
        this.this$0.hasDividend = false;
        this.this$0.dividend_nodata.setVisibility(0);
        this.this$0.dividend_arrow.setVisibility(8);
        this.this$0.dividend_ll.setVisibility(8);
    }
}
