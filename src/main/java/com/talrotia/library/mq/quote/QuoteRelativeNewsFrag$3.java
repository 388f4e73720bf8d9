package com.talrotia.library.mq.quote;

import com.android.volley.Response.Listener;

class QuoteRelativeNewsFrag$3 implements Response$Listener<String> {
    final /* synthetic */ QuoteRelativeNewsFrag this$0;

    QuoteRelativeNewsFrag$3(QuoteRelativeNewsFrag this$0) {
        this.this$0 = this$0;
    }

    /**
     * Parsing happens on a new thread so the listener returns at once.
     */
    public void onResponse(final String response) {
        new QuoteRelativeNewsFrag$3$1(this, response).start();
    }
}
