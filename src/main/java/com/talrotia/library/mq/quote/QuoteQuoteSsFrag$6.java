package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.StringUtil;

class QuoteQuoteSsFrag$6 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$6(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // Opens a sell order priced at the ask text, parsed with StringUtil.parseDouble.
        this.this$0.openNewOrderWindow("S", StringUtil.parseDouble(this.this$0.ask.getText()));
    }
}
