package com.talrotia.library.mq.quote;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteBmpFrag$4 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$4(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View view) {
        // Only a non-empty, all-digit underlying code is opened. Anything else makes the click do
        // nothing.
        if ((!TextUtils.isEmpty(frag.underlyCode)) && (frag.underlyCode.matches("[0-9]+"))) {
            CommonUtils.setGAevent("Quote", "Quote_Quote_ClickUnderlying");
            CommonUtils.currentMainFragment.onChange(frag.underlyCode);
        }
    }
}
