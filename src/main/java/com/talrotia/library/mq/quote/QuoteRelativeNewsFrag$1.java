package com.talrotia.library.mq.quote;

import android.view.View;
import android.widget.AdapterView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView$OnItemClickListener;

class QuoteRelativeNewsFrag$1 extends PinnedHeaderListView$OnItemClickListener {
    final /* synthetic */ QuoteRelativeNewsFrag this$0;

    QuoteRelativeNewsFrag$1(QuoteRelativeNewsFrag this$0) {
        this.this$0 = this$0;
    }

    /**
     * Logged out or not in SS quote mode opens the news in QuoteBmpMainFM; otherwise it opens in
     * QuoteSsMainFM. If the main fragment is the other type, nothing happens.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, int j, long itemId) {
        if (!CommonUtils.isLoginOn || !ConfigurationUtils.isHkQuoteTypeSs()) {
            if (CommonUtils.currentMainFragment instanceof QuoteBmpMainFM) {
                QuoteBmpMainFM currentMainFragment2 = (QuoteBmpMainFM) CommonUtils.currentMainFragment;
                // itemId is cast to int and used as the index into the adapter's whole list.
                currentMainFragment2.newsContent.setData(this.this$0.mPinnedHeaderAdapter.list, (int) itemId, false);
                currentMainFragment2.showNewsContent();
            }
        } else if (CommonUtils.currentMainFragment instanceof QuoteSsMainFM) {
            QuoteSsMainFM currentMainFragment = (QuoteSsMainFM) CommonUtils.currentMainFragment;
            currentMainFragment.newsContent.setData(this.this$0.mPinnedHeaderAdapter.list, (int) itemId, false);
            currentMainFragment.showNewsContent();
        }
    }

    /**
     * Section header clicks are ignored.
     */
    public void onSectionClick(AdapterView<?> adapterView, View view, int i, long id) {
    }
}
