package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteBmpFrag$3 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$3(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View v) {
        // Switches the main fragment to dtdcCode unchanged.
        CommonUtils.currentMainFragment.onChange(frag.dtdcCode);
    }
}
