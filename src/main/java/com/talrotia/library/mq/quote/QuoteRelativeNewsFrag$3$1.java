package com.talrotia.library.mq.quote;

import com.talrotia.library.android.formatter.NewsFormatter;

import java.util.ArrayList;
import java.util.HashMap;

class QuoteRelativeNewsFrag$3$1 extends Thread {
    final /* synthetic */ QuoteRelativeNewsFrag$3 this$1;
    final /* synthetic */ String val$response;

    QuoteRelativeNewsFrag$3$1(QuoteRelativeNewsFrag$3 this$1, String str) {
        this.this$1 = this$1;
        this.val$response = str;
    }

    /**
     * Runs on this worker thread, so setData is called off the main thread. The list is redrawn
     * only after message 2 reaches the handler.
     */
    public void run() {
        ArrayList<String> _name = new ArrayList();
        HashMap<String, ArrayList<HashMap<String, Object>>> _content = new HashMap();
        ArrayList<HashMap<String, Object>> _sortkey = new ArrayList();
        NewsFormatter.formatNewsList(this.val$response, _name, _content, _sortkey);
        this.this$1.this$0.mPinnedHeaderAdapter.setData(_name, _content, _sortkey);
        this.this$1.this$0.mHandler.sendEmptyMessage(2);
    }
}
