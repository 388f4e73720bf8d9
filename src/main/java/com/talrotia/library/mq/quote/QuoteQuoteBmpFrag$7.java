package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteBmpFrag$7 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$7(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View view) {
        // Without dividend rows the click does nothing. Otherwise the main fragment must be a
        // QuoteBmpMainFM, and it is given QuoteSingleFrag.mCode.
        if (frag.hasDividend) {
            CommonUtils.setGAevent("Quote", "Quote_Quote_ClickDividend");
            ((QuoteBmpMainFM) CommonUtils.currentMainFragment).calendarDividendPersonal.currentCode = QuoteSingleFrag.mCode;
            ((QuoteBmpMainFM) CommonUtils.currentMainFragment).showDividend();
        }
    }
}
