package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteSsFrag$10 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$10(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    /**
     * Logs the analytics event before navigating; the cast assumes the parent fragment is a
     * QuoteSingleFrag.
     */
    public void onClick(View view) {
        CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
        ((QuoteSingleFrag) this.this$0.getParentFragment()).goToCoInfo(0);
    }
}
