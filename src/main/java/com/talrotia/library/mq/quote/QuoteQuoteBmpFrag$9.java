package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

class QuoteQuoteBmpFrag$9 implements View.OnClickListener {

    final QuoteQuoteBmpFrag frag;

    QuoteQuoteBmpFrag$9(QuoteQuoteBmpFrag quoteFrag) {
        frag = quoteFrag;
    }

    public void onClick(View view) {
        // isClick is raised before jumping to the chart page for the current quote code with "I5".
        CommonUtils.isClick = true;
        CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), "I5");
    }
}
