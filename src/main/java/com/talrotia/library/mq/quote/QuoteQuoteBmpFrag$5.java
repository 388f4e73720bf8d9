package com.talrotia.library.mq.quote;

import android.view.View;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.external.RefreshContentFragment;

class QuoteQuoteBmpFrag$5 implements RefreshContentFragment.TimeCallBack {

    final QuoteQuoteBmpFrag frag;
    final boolean isRT;

    QuoteQuoteBmpFrag$5(QuoteQuoteBmpFrag quoteFrag, boolean flag) {
        super();
        frag = quoteFrag;
        isRT = flag;
    }

    /**
     * Shows the time row and prefixes the refresh times with the real-time or delayed tip chosen
     * when this callback was built.
     */
    public void handleTime(String[] timeStrings) {
        frag.time_ll.setVisibility(View.VISIBLE);
        String rt = isRT ? CommonUtils.getString(R.string.com_talrotia_tip_realtime) : CommonUtils.getString(R.string.com_talrotia_tip_dl15);
        frag.time.setText( rt + QuoteUtils.getAllRefreshTime(timeStrings, "HK"));
    }

    /**
     * On error the time row is left as it was.
     */
    public void errorResponse() {
    }
}
