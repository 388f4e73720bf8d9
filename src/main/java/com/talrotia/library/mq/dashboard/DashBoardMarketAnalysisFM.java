package com.talrotia.library.mq.dashboard;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.PullToRefreshLayout;

/**
 * The polled twin of DashBoardMarketAnalysisSsFM, shown on DashBoardMainFM: every page asks over
 * HTTP. The quotes come back through DashBoardMainFM._refresh and the top and bottom industries
 * through the sort replies; the views and their handling are the streaming block's.
 */
public class DashBoardMarketAnalysisFM extends DashBoardMarketAnalysisSsFM {

    @Override
    public void request4Data() {
        if (!isRefreshing && isneedLoading) {
            setLoadingVisibilityByPosition(true);
        }
        if (curPosition == HK) {
            String hkUrl = CommonUtils.getString(R.string.com_talrotia_dashboard_market_hkstock_url,
                    ConfigurationUtils.isHkQuoteTypeBmp() ? RequestCommand.RT : RequestCommand.DL);
            RequestCommand.send4CodesData(hkUrl, "HSIS.AOI,MAIN", mHandler, "", false);
        } else {
            RequestCommand.send4CodesData(url, curPosition == SH ? "CSI.000001" : "SZSE.395099", mHandler, "", false);
        }
        sendSortBmp(TYPE_GAINER, curPosition, DESC);
        sendSortBmp(TYPE_LOSER, curPosition, ASC);
    }

    @Override
    public void removeRequest() {
    }

    @Override
    PullToRefreshLayout mainSwipe() {
        return DashBoardMainFM.instance.swipe;
    }
}
