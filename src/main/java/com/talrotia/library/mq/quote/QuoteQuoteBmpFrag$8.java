package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;

class QuoteQuoteBmpFrag$8 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$8(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View v) {
        // The returned popup is kept and passed back in on the next click.
        frag.explainPop = QuoteUtils.showExplainPopup(frag.getView(), frag.explainPop);
    }
}
