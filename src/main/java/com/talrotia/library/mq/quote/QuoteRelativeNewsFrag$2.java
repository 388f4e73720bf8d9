package com.talrotia.library.mq.quote;

import android.support.v4.widget.SwipeRefreshLayout$OnRefreshListener;

class QuoteRelativeNewsFrag$2 implements SwipeRefreshLayout$OnRefreshListener {
    final /* synthetic */ QuoteRelativeNewsFrag this$0;

    QuoteRelativeNewsFrag$2(QuoteRelativeNewsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onRefresh() {
        // Set before the request so that message 2 ends the pull-to-refresh.
        this.this$0.isRefreshing = true;
        this.this$0.performRequest();
    }
}
