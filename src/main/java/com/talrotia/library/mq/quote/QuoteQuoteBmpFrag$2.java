package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;

class QuoteQuoteBmpFrag$2 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$2(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View view) {
        // Strips "A.". Codes starting with 6 go to SH and six-digit codes starting 0 or 3 go to
        // SZ, each only if that quote type is enabled.
        if ((frag.aCode.replace("A.", "").startsWith("6")) && (!ConfigurationUtils.isShQuoteTypeNone())) {
            CommonUtils.currentMainFragment.onChange("SH." + frag.aCode.replace("A.", ""));
        }
        if ((frag.aCode.replace("A.", "").matches("^[0,3]\\d{5}$")) && (!ConfigurationUtils.isSzQuoteTypeNone())) {
            CommonUtils.currentMainFragment.onChange("SZ." + frag.aCode.replace("A.", ""));
        }
    }
}
