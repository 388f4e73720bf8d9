/*
 * Base for a watchlist screen that shows quotes, split into an up section and a down section, in a
 * pinned-header list or a sticky grid. structureDataForSort builds a PorDataStruct per code in
 * resultMap, split at up_size. RefreshQuoteThread takes copies of the lists and calls
 * checkUpDownList, which sends one quote request for the up codes and one for the down codes, plus
 * a static chart image request per code in chart mode. Quote data comes back through _refresh,
 * which writes it in with setReturnData. CallBack and MyListener post messages to mHandler: the
 * REFRESH_* codes, or -1/-2 when a request fails. Chart mode is a static flag shared by every
 * instance.
 */
package com.talrotia.library.mq.watchlist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.talrotia.library.android.adapter.ExpandAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watchlist fragment that shows the quotes in a pinned header list or a sticky grid.
 * In chart mode it also loads the static chart images for the up and down code lists.
 */
public abstract class WatchlistScrollBmpFrag extends RefreshContentFragment implements AbsListView.OnScrollListener {
    /**
     * Message codes handled by mHandler.
     */
    public static final int REFRESH_UP_TIME = 100001;
    public static final int REFRESH_DOWN_TIME = 100002;
    public static final int REFRESH_ADAPTER=100003;

    public List<String> upCodes = new ArrayList<String>();
    public List<String> downCodes = new ArrayList<String>();
    public int UP_SIZE = 20;
    public int DOWN_SIZE = 30;
    /**
     * Comma-separated code lists built by checkUpDownList; fieldStr is a template whose
     * RequestCommand.UNDEFINE placeholder is replaced by upParams or downParams.
     */
    protected String upCodeStr = "", downCodeStr = "", fieldStr = "";
    protected String[] timeStr = new String[2], upTimeStr = new String[2], downTimeStr = new String[2],remarkStr;
    protected StickyGridHeadersGridView mGridView;
    protected PinnedHeaderListView mPinnedListView;
    protected StickyGridAdapter mStickyAdapter;
    protected ExpandAdapter mPinnedHeaderAdapter;
    /**
     * Chart image per code; a failed load stores null, so the key is present with no image.
     */
    Map<String,Drawable> imgMap = new HashMap<String, Drawable>();
    protected String upParams = "";
    protected String downParams = "";
    protected String upChartParams="";
    protected String downChartParams="";
    private String imgUrl = CommonUtils.getString(R.string.com_talrotia_static_chart);
    /**
     * One third of the screen width, with height 3/5 of that after integer division: 1080 gives
     * 360 wide, 360/5=72, so 216 high; 1000 gives 333, 66, so 198.
     */
    int chartWidth = CommonUtils.screenWidth/3;
    int chartHeight = chartWidth/5*3;
    private static boolean isChart;
    /**
     * Set by any quote applied in one _refresh pass, so the adapter is refreshed once per batch.
     */
    private boolean isNeedRefresh;

    public abstract void getCodesAndStruct();

    public abstract void setReturnData(String code, PorDataStruct tempData, Map<String, Object> values);

    @Override
    public abstract void sendRequest();

    @Override
    public void _refresh(List<DataStruct> listDataStruct) {
        // Only QuoteQueue items count, and a quote is applied only if its code is in codes and
        // already has a resultMap entry from structureDataForSort.
        for (DataStruct dataStruct : listDataStruct) {
            if (dataStruct instanceof QuoteQueue) {
                QuoteQueue quoteQueue = (QuoteQueue) dataStruct;
                if (quoteQueue.size() > 0) {
                    for (QuoteStruct quote : quoteQueue.getQueue()) {
                        String code = quote.getCode();
                        Map<String, Object> valueMap = quote.getFieldValueMap();
                        if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                            PorDataStruct struct = (PorDataStruct) resultMap.get(code);
                            if (struct != null) {
                                setReturnData(code, struct, valueMap);
                                isNeedRefresh = true;
                            }
                        }
                    }
                }
            }
        }
        // Loading is hidden only when something was updated.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            setLoadingVisibility(false);
        }
    }

    class MyListener implements Response.Listener<Bitmap> {

        private String code;
        public MyListener(String code){
            this.code = code;
        }

        @Override
        public void onResponse(Bitmap response) {
            if (!TextUtils.isEmpty(code)) {
                // Each response is stored under its own code, then the adapter is refreshed.
                imgMap.put(code, new BitmapDrawable(response));
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        }
    }

    class ErrorListener implements Response.ErrorListener {
        String code;

        public ErrorListener(String code) {
            this.code = code;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (!TextUtils.isEmpty(code)) {
                // A failure stores null and sends no adapter refresh.
                imgMap.put(code, null);
            }
        }
    }

    protected void compeleteRefresh(){
        isRefreshing = false;
        // Ends pull-to-refresh with the success status.
        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
    }

    /**
     * structure the data for WATCHLIST/PORTFOLIO/L2 etc. for further usage
     */
    public void structureDataForSort(List<String> sortedCodes, int up_size) {
        // Null or empty input keeps the previous maps.
        if (sortedCodes == null || sortedCodes.size() == 0) return;
        if (resultMap != null) resultMap.clear();
        if (codeFields != null) codeFields.clear();
        for (int i = 0; i < sortedCodes.size(); i++) {
            String code = sortedCodes.get(i);
            PorDataStruct tempData = new PorDataStruct(code);
            // section 0 for the up codes, section 1 for the rest
            if (i < up_size) {
                tempData.setSection(0);
            } else {
                tempData.setSection(1);
            }
            // Every code is mapped to the same fieldList.
            codeFields.put(code, fieldList);
            resultMap.put(code, tempData);
        }
    }

    /**
     * Send the quote requests for the up and down lists and, in chart mode, the static chart requests
     */
    final void checkUpDownList(List<String> currentCodeList, List<String> tmpUpCodes, List<String> tmpDownCodes) {
        // Cleared first so a branch not taken sends an empty list.
        upCodeStr = "";
        downCodeStr = "";

        int sortedSize = currentCodeList.size();
        if (sortedSize != 0) {
            int topCount = tmpUpCodes.size();
            int bottomCount = tmpDownCodes.size();
            String firstCode = currentCodeList.get(0);
            String lastCode = currentCodeList.get(sortedSize - 1);

            // currentList is the visible window. Up to up: the whole window is up. Up to down: up
            // runs from the first code's place to the end of the up list, down from its start
            // through the last code. Starting in down: all down. Example: up [A,B,C], down
            // [D,E,F], window [B,C,D,E] gives "B,C," and "D,E,". A start in neither list sends
            // both empty.
            if (tmpUpCodes.contains(firstCode)) {
                int firstIndexInUpList = tmpUpCodes.indexOf(firstCode);
                if (tmpUpCodes.contains(lastCode)) {// if upcode
                    upCodeStr = QuoteUtils.convertToString(currentCodeList);
                } else if (tmpDownCodes.contains(lastCode)) { // if down code
                    for (int i = firstIndexInUpList; i < topCount; i++) {
                        upCodeStr += tmpUpCodes.get(i) + ",";
                    }

                    for (int i = 0; i < bottomCount; i++) {
                        String str = tmpDownCodes.get(i);
                        downCodeStr += str + ",";
                        if (str.equals(lastCode)) break; // because it only needs a part of downcodestr, no all of them
                    }
                }
            } else if (tmpDownCodes.contains(firstCode)) {
                downCodeStr = QuoteUtils.convertToString(currentCodeList);
            }

            // Both requests are sent even with an empty list; success posts the time array under
            // REFRESH_UP_TIME or REFRESH_DOWN_TIME, failure posts -1 or -2.
            RequestCommand.sendQuoteRequestBmp(new CallBack(this, REFRESH_UP_TIME,-1), fieldStr.replace(RequestCommand.UNDEFINE, upParams), upCodeStr, "");
            RequestCommand.sendQuoteRequestBmp(new CallBack(this, REFRESH_DOWN_TIME,-2), fieldStr.replace(RequestCommand.UNDEFINE, downParams), downCodeStr, "");

            if(isChart) {
                // The code strings are split again to send one image request per code.
                List<String> codes = QuoteUtils.convertStringToList(upCodeStr, ",");
                for (int i = 0; i < codes.size(); i++) {
                    String code = codes.get(i);
                    RequestCommand.send4StaticChart(new MyListener(code), new ErrorListener(code), imgUrl, code, upChartParams, chartWidth, chartHeight);
                }

                codes = QuoteUtils.convertStringToList(downCodeStr, ",");
                for (int i = 0; i < codes.size(); i++) {
                    String code = codes.get(i);
                    RequestCommand.send4StaticChart(new MyListener(code), new ErrorListener(code), imgUrl, code, downChartParams, chartWidth, chartHeight);
                }
            }
        }
    }

    /**
     * Show the list for types 1 and 2, else the grid
     */
    public void showListViewOrGridView(int type) {
        // Types 1 and 2 show the list and refresh its adapter; any other type shows the grid
        // without notifying an adapter.
        switch (type) {
            case 1:
            case 2:
                mPinnedListView.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
                if (mPinnedHeaderAdapter != null) {
                    mPinnedHeaderAdapter.notifyDataSetChanged();
                }
                break;
            default:
                mPinnedListView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                break;
        }
        // Switching views always leaves edit mode.
        if (mPinnedHeaderAdapter != null && mPinnedHeaderAdapter.isEdit()) {
            mPinnedHeaderAdapter.quitEdit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both views must exist here.
        mGridView.setOnScrollListener(null);
        mPinnedListView.setOnScrollListener(null);
    }


    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }



    /**
     * Turns time callbacks into mHandler messages so they are handled on the handler's thread.
     */
    static class CallBack implements RefreshContentFragment.TimeCallBack{
        final WatchlistScrollBmpFrag frag;
        private int suc,fail;

        public CallBack(WatchlistScrollBmpFrag frag,int suc,int fail) {
            this.frag = frag;
            this.suc = suc;
            this.fail = fail;
        }
        @Override
        public void handleTime(String[] timeArr) {
            Message msg = Message.obtain();
            msg.what = suc;
            msg.obj = timeArr;
            frag.mHandler.sendMessage(msg);
        }

        @Override
        public void errorResponse() {
            frag.mHandler.sendEmptyMessage(fail);
        }
    }

    private void setOnClickListener(){
    }

    protected abstract void refreshGridOrList();

    /**
     * called when refresh time
     */
    @Override
    public boolean refreshChildAndScrollTop() {
        super.refreshChildAndScrollTop();
        // && binds tighter than ||, so this is true when either view is scrolled; both are then
        // moved to the top and true is returned.
        if (mPinnedListView != null && mPinnedListView.getScroll() != 0 || mGridView != null && mGridView.getScroll() != 0) {
            mPinnedListView.setSelection(0);
            mGridView.setSelection(0);
            return true;
        }
        return false;
    }

    /**
     * called when refresh time : refresh the quote data
     */
    static class RefreshQuoteThread extends Thread {
        final WatchlistScrollBmpFrag frag;

        public RefreshQuoteThread(WatchlistScrollBmpFrag frag,List list) {
            this.frag = frag;
            // Copies are taken so later changes to the fragment's lists do not affect this run;
            // checkUpDownList then runs off the main thread.
            currentList = new ArrayList<String>(list);
            tmpUpCodes = new ArrayList<String>(frag.upCodes);
            tmpDownCodes = new ArrayList<String>(frag.downCodes);

        }

        private List<String> currentList, tmpUpCodes, tmpDownCodes;

        public void run() {
            super.run();

            if (currentList.size() > 0) {
                frag.checkUpDownList(currentList, tmpUpCodes, tmpDownCodes);
            } else {
                // With an empty window no request is sent; only loading is hidden.
                frag.setLoadingVisibility(false);
            }

        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page exits edit mode.
        if (!isVisibleToUser) {
            quitEditMode();
        }
    }

    protected void quitEditMode() {
        if (mPinnedHeaderAdapter != null && mPinnedHeaderAdapter.isEdit()) {
            mPinnedHeaderAdapter.quitEdit();
        }
    }

    /**
     * Chart mode is on when mode is 2
     */
    public static void setChartMode(int mode) {
        // Only mode 2 turns charts on; the flag is static, so it applies to every instance.
        if (mode == 2) {
            isChart = true;
        } else {
            isChart = false;
        }

    }
}
