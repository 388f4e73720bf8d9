package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.StringUtil;

class QuoteQuoteSsFrag$5 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$5(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // Opens a buy order priced at the bid text, parsed with StringUtil.parseDouble.
        this.this$0.openNewOrderWindow("B", StringUtil.parseDouble(this.this$0.bid.getText()));
    }
}
