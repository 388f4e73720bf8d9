package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteSsFrag$9 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$9(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // Sets the shared isClick flag before the jump to the chart page with "I5".
        CommonUtils.isClick = true;
        CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), "I5");
    }
}
