package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteSsFrag$3 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$3(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    /**
     * Passes dtdcCode on unchanged, with no empty or null check here.
     */
    public void onClick(View view) {
        CommonUtils.currentMainFragment.onChange(this.this$0.dtdcCode);
    }
}
