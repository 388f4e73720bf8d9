package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.QuoteUtils;

class QuoteQuoteBmpFrag$11 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$11(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View v) {
        // The returned popup is kept and passed back in on the next click.
        frag.shortSellPop = QuoteUtils.showHighShortSellPopup(frag.getView(), frag.shortSellPop);
    }
}
