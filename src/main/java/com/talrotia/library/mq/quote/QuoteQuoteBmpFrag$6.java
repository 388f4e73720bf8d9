package com.talrotia.library.mq.quote;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

class QuoteQuoteBmpFrag$6 implements OnRefreshListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$6(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onRefresh() {
        // Marks the refresh as user-started before requesting again.
        frag.isRefreshing = true;
        frag.performRequest();
    }
}
