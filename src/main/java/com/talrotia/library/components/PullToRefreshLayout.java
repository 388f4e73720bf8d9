/*
 * A SwipeRefreshLayout with a four-colour spinner, a call that stops the spinner once a refresh
 * ends, and a pullable flag stored as the view's enabled state. setPullable can override the
 * caller and turn pulling off on one quote screen when real-time data has no code.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.mq.quote.QuoteBmpMainFM;

public class PullToRefreshLayout extends SwipeRefreshLayout
{

    @Keep
    public static final int REFRESH_SUCCEED = 0;
    public static final int REFRESH_FAIL = 1;


    public PullToRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
    }

    @Keep
    public void refreshFinish(int refreshResult)
    {
        // Neither branch does anything yet; any value other than 0 is handled as a failure, and
        // both paths stop the spinner below.
        switch(refreshResult)
        {
            case REFRESH_SUCCEED:
                // 刷新结果为成功
                break;
            case REFRESH_FAIL:
            default:
                // 刷新结果为失败
                break;
        }

        setRefreshing(false);
    }

    public boolean getPullable() {
        // Pulling is allowed exactly when the view is enabled.
        return isEnabled();
    }

    public void setPullable(boolean pullable) {
        // Pulling is forced off when all three hold: the main fragment is a QuoteBmpMainFM, the HK
        // real-time quote type is active, and the real-time data's code is empty.
        if (CommonUtils.currentMainFragment instanceof QuoteBmpMainFM && ConfigurationUtils.isHkQuoteTypeRT() && TextUtils.isEmpty(QuoteUtils.getRtData().getCode())){
            setEnabled(false);
        }else{
            setEnabled(pullable);
        }
    }
}
