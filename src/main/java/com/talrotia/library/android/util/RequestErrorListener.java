package com.talrotia.library.android.util;

import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.mq.dashboard.DashBoardMainFM;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Captures the main fragment and up to two child levels when built. Errors that arrive after the
 * user moves elsewhere are dropped.
 */
public class RequestErrorListener implements Response.ErrorListener {
    private boolean isNeedRetry = true;
    private BaseFragment base = CommonUtils.currentMainFragment;
    private RefreshContentFragment refresh = null;
    private RefreshContentFragment refresh2 = null;

    public RequestErrorListener() {
        if(base != null) refresh = base.childFM;
        if(refresh != null) refresh2 = refresh.child;
    }

    public RequestErrorListener(boolean isNeedRetry) {
        this();
        this.isNeedRetry = isNeedRetry;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The main fragment must be the same instance; children are matched by class name only.
        if(base != CommonUtils.currentMainFragment) return;
        if(refresh != null && CommonUtils.currentMainFragment.childFM != null
                && !refresh.getClass().getName().equals(CommonUtils.currentMainFragment.childFM.getClass().getName())) return;
        if(refresh2 != null && CommonUtils.currentMainFragment.childFM.child != null
                && !refresh2.getClass().getName().equals(CommonUtils.currentMainFragment.childFM.child.getClass().getName())) return;
        // Only the deepest captured level ends its pull-to-refresh. The dashboard is handled only
        // when no child was captured.
        if(refresh2 != null) {
            if (refresh2.isRefreshing) {
                refresh2.isRefreshing = false;
                refresh2.swipe.refreshFinish(1);
                // Marks that this error ended a pull-to-refresh, which skips the retry prompt
                // below.
                CommonUtils.fromPullToRefresh = true;
            }
        } else if(refresh != null) {
            if (refresh.isRefreshing) {
                refresh.isRefreshing = false;
                refresh.swipe.refreshFinish(1);
                CommonUtils.fromPullToRefresh = true;
            }
        } else if(CommonUtils.currentMainFragment instanceof DashBoardMainFM) {
            DashBoardMainFM dash = (DashBoardMainFM) CommonUtils.currentMainFragment;
            if(dash.isRefreshing) {
                dash.isRefreshing = false;
                dash.swipe.refreshFinish(1);
                CommonUtils.fromPullToRefresh = true;
            }
        }
        // The retry prompt needs isNeedRetry, a retry view, and no pull-to-refresh in progress.
        if(isNeedRetry && CommonUtils.mRetry !=null && !CommonUtils.fromPullToRefresh) {
            // Offsets the prompt by the base fragment's fl height, or 0 when there is none.
            if(base != null && base.fl != null) CommonUtils.mRetry.setMargin(base.fl.getHeight());
            else CommonUtils.mRetry.setMargin(0);
            CommonUtils.mRetry.retry();
        }
    }
}
