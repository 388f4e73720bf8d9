package com.talrotia.library.mq.quote;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteSsFrag$4 implements View.OnClickListener {
    final /* synthetic */ QuoteQuoteSsFrag this$0;

    QuoteQuoteSsFrag$4(QuoteQuoteSsFrag this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View view) {
        // Only a non-empty, all-digit underlying code navigates and logs the event; otherwise the
        // click does nothing.
        if (!TextUtils.isEmpty(this.this$0.underlyCode) && this.this$0.underlyCode.matches("[0-9]+")) {
            CommonUtils.setGAevent("Quote", "Quote_Quote_ClickUnderlying");
            CommonUtils.currentMainFragment.onChange(this.this$0.underlyCode);
        }
    }
}
