package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;

class QuoteQuoteSsFrag$11 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$11(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // The returned popup is stored on the fragment and passed back in on the next click.
        this.this$0.shortSellPop = QuoteUtils.showHighShortSellPopup(this.this$0.getView(), this.this$0.shortSellPop);
    }
}
