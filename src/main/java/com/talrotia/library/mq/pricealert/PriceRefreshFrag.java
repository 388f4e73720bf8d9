/*
 * Base fragment for a price-alert list that loads one page of alerts and keeps alert names in step
 * with pushed quotes. sendRequest asks PriceUtil for the alerts at pageIndex, and the results come
 * back through mCall, which stores the alert codes and data on the fragment. _refresh hands each
 * pushed batch to a PriceRefreshRunnable on the shared refresh executor. That runnable then posts
 * name updates back through setNameMap.
 */
package com.talrotia.library.mq.pricealert;

import android.os.Message;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Price Alert 刷新的fragment
 */
public abstract class PriceRefreshFrag extends RefreshContentFragment {
    /**
     * Maps quote field ids to localized labels; it is filled by initTypeNames.
     */
    HashMap<String, String> typenames = new HashMap<String, String>();
    public int pageIndex;
    protected boolean hasGetData = false;
    /**
     * Callback for PriceUtil.getAlertes; it writes the loaded codes and data back into this
     * fragment.
     */
    PriceEditInterface mCall = new PriceRefreshFragCallback(this);
    SimpleDateFormat mTimeFormat, mDateFormat;
    /**
     * Set on the executor thread when a pushed quote matches an alert code, and cleared once the
     * name update is posted.
     */
    boolean isNeedRefresh = false;//是否刷新页面的标识

    /**
     * Clearing first means a repeated call, for example after a language change, leaves only these
     * six entries.
     */
    protected void initTypeNames() {
        typenames.clear();
        typenames.put("36", CommonUtils.getString(R.string.com_talrotia_price_chg_per));
        typenames.put("38", CommonUtils.getString(R.string.com_talrotia_price_volume));
        typenames.put("40", CommonUtils.getString(R.string.com_talrotia_price_chg));
        typenames.put("52", CommonUtils.getString(R.string.com_talrotia_price_ask));
        typenames.put("53", CommonUtils.getString(R.string.com_talrotia_price_bid));
        typenames.put("202", CommonUtils.getString(R.string.com_talrotia_price_to_call));
    }

    /**
     * Both formats use the "Hongkong" TimeZone id, so times and dates render the same whatever the
     * device's own zone is.
     */
    protected void initTimeFormats() {
        TimeZone tz = TimeZone.getTimeZone("Hongkong");
        mTimeFormat = new SimpleDateFormat("HH:mm");
        mTimeFormat.setTimeZone(tz);
        mDateFormat = new SimpleDateFormat("dd/MM");
        mDateFormat.setTimeZone(tz);
    }

    @Override
    public void sendRequest() {
        PriceUtil.getAlertes(pageIndex, mCall);
    }

    @Override
    public void _refresh(List<DataStruct> dataStructs) {
        // Each batch gets its own runnable, so batches queued on the executor do not share a list.
        PriceRefreshRunnable runnable=new PriceRefreshRunnable(this);
        runnable.setDataStructList(dataStructs);
        CommonUtils.refreshExecutorService.execute(runnable);
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    /**
     * Receives the code-to-name map from PriceUtil; it is called on mHandler's thread.
     */
    protected abstract void setNameMap(Map<String, String> nameMap);

    /**
     * Receives the alert data loaded for the current page.
     */
    protected abstract void setData(Map<String, Object> data);
}
