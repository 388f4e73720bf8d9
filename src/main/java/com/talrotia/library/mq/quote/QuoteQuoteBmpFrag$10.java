package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteBmpFrag$10 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$10(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    /**
     * Logs the reminder click, then calls goToCoInfo(0) on the parent QuoteSingleFrag.
     */
    public void onClick(View view) {
        CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
        ((QuoteSingleFrag) frag.getParentFragment()).goToCoInfo(0);
    }
}
