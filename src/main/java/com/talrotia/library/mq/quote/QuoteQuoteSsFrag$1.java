package com.talrotia.library.mq.quote;

import android.view.View;

class QuoteQuoteSsFrag$1 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$1(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    /**
     * Assumes the parent fragment is a QuoteSingleFrag; any other parent throws
     * ClassCastException.
     */
    public void onClick(View v) {
        ((QuoteSingleFrag) this.this$0.getParentFragment()).goToCoInfo(1);
    }
}
