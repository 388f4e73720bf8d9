package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteSsFrag$7 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$7(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // Does nothing until the dividend response sets hasDividend. The cast assumes the main
        // fragment is a QuoteSsMainFM.
        if (this.this$0.hasDividend) {
            CommonUtils.setGAevent("Quote", "Quote_Quote_ClickDividend");
            QuoteSsMainFM mainFragment = (QuoteSsMainFM) CommonUtils.currentMainFragment;
            // The code is set before showDividend is called.
            mainFragment.calendarDividendPersonal.currentCode = QuoteSingleFrag.mCode;
            mainFragment.showDividend();
        }
    }
}
