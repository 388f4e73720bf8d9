package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteSsFrag$2 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$2(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // Codes starting with 6 after "A." is removed get the SH. prefix.
        if (this.this$0.aCode.replace("A.", "").startsWith("6")) {
            CommonUtils.currentMainFragment.onChange("SH." + this.this$0.aCode.replace("A.", ""));
        }
        // Six-digit codes starting with 0 or 3 get SZ.; a leading 6 cannot match both checks.
        if (this.this$0.aCode.replace("A.", "").matches("^[0,3]\\d{5}$")) {
            CommonUtils.currentMainFragment.onChange("SZ." + this.this$0.aCode.replace("A.", ""));
        }
    }
}
