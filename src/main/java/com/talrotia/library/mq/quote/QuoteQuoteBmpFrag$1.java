package com.talrotia.library.mq.quote;

import android.view.View;

class QuoteQuoteBmpFrag$1 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$1(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    /**
     * The parent must be a QuoteSingleFrag, or the cast throws.
     */
    public void onClick(View view) {
        ((QuoteSingleFrag) frag.getParentFragment()).goToCoInfo(1);
    }
}
