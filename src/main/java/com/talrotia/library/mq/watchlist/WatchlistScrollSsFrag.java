/*
 * Runs an abstract watchlist screen that shows quotes for two sections of codes, the up codes and
 * the down codes, in either a pinned-header list or a sticky-header grid. When scrolling stops, it
 * takes the visible window of codes plus a cached margin and starts a RefreshMixQuoteThread. That
 * thread splits the window by section and, for each section, either diffs push subscriptions
 * against the last window or sends a one-off request with a timestamp callback. Pushed quotes come
 * back through _refresh into the PorDataStruct entries that structureDataForSort built, and a
 * single REFRESH_ADAPTER message then redraws the view. In chart mode, static chart bitmaps are
 * fetched per code into imgMap, once or every two minutes on a Timer that cancelTimer stops.
 */
package com.talrotia.library.mq.watchlist;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.talrotia.library.android.adapter.ExpandPortfolioAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.RefreshContentFragment.TimeCallBack;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stick  ListView Common
 */
public abstract class WatchlistScrollSsFrag extends CommonTimerRunRefreshSsFrag implements OnScrollListener {

    protected StickyGridHeadersGridView mGridView;
    protected PinnedHeaderListView mPinnedListView;
    protected ExpandPortfolioAdapter mPinnedHeaderAdapter;
    /**
     * Handler message codes. The two time codes are the success codes given to QuoteTimeCallBack,
     * and REFRESH_ADAPTER is sent whenever shown data or chart images change.
     */
    public static final int REFRESH_UP_TIME = 100001;
    public static final int REFRESH_DOWN_TIME = 100002;
    public static final int REFRESH_ADAPTER = 100003;
    /**
     * Section membership lists. Visible codes are sorted into upList or downList by contains
     * checks, and a code found in both lists goes to the up section.
     */
    public List<String> upCodes = new ArrayList<String>();
    public List<String> downCodes = new ArrayList<String>();
    public int UP_SIZE = 20;
    public int DOWN_SIZE = 30;
    protected StickyGridAdapter mStickyAdapter;
    protected String downCodeStr;
    protected String upCodeStr;
    protected String CodeStr = "";
    protected String lastCodeStr = "";
    protected String fieldStr = "";
    protected String[] timeStr = new String[2];
    protected String[] upTimeStr = new String[2];
    protected String[] downTimeStr = new String[2];
    /**
     * Per-section mode flag. When true, that section uses push subscriptions diffed by checkCodes;
     * when false, it uses a one-off request. Window trimming in getTempListWithCache happens only
     * when both flags are true, and initParam reads the flag for SZ codes.
     */
    protected boolean[] right = new boolean[2];
    /**
     * Maps each code to its chart drawable. A successful load stores the drawable; a failed load
     * stores null.
     */
    Map<String, Drawable> imgMap = new HashMap<String, Drawable>();
    protected String upParams = "", downParams = "";
    protected String upChartParams = "", downChartParams = "";
    String imgUrl = CommonUtils.getString(R.string.com_talrotia_static_chart);
    protected List<String> curList = new ArrayList<String>();
    Timer timer;
    TimerTask task;
    boolean timerRunning = false;
    protected boolean isNeedRefresh;
    private List<String> lastList = new ArrayList<String>();
    /**
     * Holds the previous window's codes per section, which checkCodes diffs against the new upList
     * and downList.
     */
    protected List<String> lastUpList = new ArrayList<String>(), lastDownList = new ArrayList<String>();
    protected List<String> upList = new ArrayList<String>(), downList = new ArrayList<String>();
    /**
     * Sizes for chart images. For example, a screen width of 1080 gives 360 wide, and 360 / 5 * 3
     * = 216 high, using integer division.
     */
    protected int chartWidth = CommonUtils.screenWidth / 3;
    protected int chartHeight = chartWidth / 5 * 3;
    protected String[] remarkStr;
    /**
     * Static, so the value is shared by every instance and is set only through setChartMode.
     */
    static boolean isChart;
    /**
     * Number of extra rows kept on each side of the visible range. defaultNum is the number of
     * rows taken when no usable range is known.
     */
    private static int cacheNum = 2;
    private static int defaultNum = 10;

    @Override
    public void _refresh(List<DataStruct> response) {
        HashMap<String, Object> hashMapData = new HashMap<String, Object>();
        for (DataStruct strut : response) {
            if (strut instanceof QuoteQueue) {
                QuoteQueue quote = (QuoteQueue) strut;
                if (quote.size() > 0) {
                    for (QuoteStruct item : quote.getQueue()) {
                        handleQuoteStruct(item, hashMapData);
                    }
                }
            } else if (strut instanceof SortStruct) {
                isNeedRefresh = true;
                handleSortStruct((SortStruct) strut,hashMapData);
            }
        }
        if (isNeedRefresh) {
            isNeedRefresh = false;
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            setLoadingVisibility(false);
        }

    }

    /**
     * Implemented by subclasses to copy the pushed field values in map into the entry held for
     * code.
     */
    public abstract void setReturnData(String code, PorDataStruct entity, Map<String, Object> map);


    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> hMap) {
        String code = quoteStruct.getCode();
        Map<String, Object> map = quoteStruct.getFieldValueMap();
        if (!TextUtils.isEmpty(code)) {
            if (codes.contains(code)) {
                PorDataStruct wrapper = (PorDataStruct) resultMap.get(code);
                if (wrapper != null) {
                    setReturnData(code, wrapper, map);
                    isNeedRefresh = true;
                }
            }
        }
    }


    /**
     * Complete refresh data and set Flag to false.
     */
    protected void compeleteRefresh() {
        // The background refresh thread reaches this through mHandler.post, not directly.
        isRefreshing = false;
        swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
    }

    /**
     * Returns [added, removed], keeping the order of the source lists. For example, cur [A,B,C]
     * with last [B,D] gives [A,C] and [D]. Both results are new lists, and a duplicate in one
     * input appears once per occurrence.
     */
    public List<String>[] checkCodes(List<String> curCodes, List<String> lastCodes) {
        List<String> temp = new ArrayList<String>();
        List<String> tempLast = new ArrayList<String>();
        temp.addAll(curCodes);
        tempLast.addAll(lastCodes);
        List<String>[] strs = new ArrayList[2];
        List<String> sub = new ArrayList<String>();
        List<String> subRm = new ArrayList<String>();;
        for (String code : temp) {
            if (!tempLast.contains(code)) {
                sub.add(code);
            }
        }
        for (String code : tempLast) {
            if (!temp.contains(code)) {
                subRm.add(code);
            }
        }
        strs[0] = new ArrayList<String>(sub);
        strs[1] = new ArrayList<String>(subRm);
        return strs;
    }

    /**
     * Initialize <code>codeFields</code>,<code>resultMap</code> for sort request
     * @param res all codes
     * @param dataType number of leading codes placed in section 0; the rest go to section 1
     */
    public void structureDataForSort(List<String> res,int dataType){
        // Null or empty input returns early and leaves the existing maps untouched.
        if(res==null || res.size()==0){
            return;
        }

        // Cleared first so codes missing from res no longer match in handleQuoteStruct.
        if(resultMap != null){
            resultMap.clear();
        }
        if(codeFields != null){
            codeFields.clear();
        }
        PorDataStruct wrapper;

        for (int i = 0 ; i < res.size() ; i++) {
            String key= res.get(i);
            wrapper = new PorDataStruct(key);
            // For example, dataType 3 with [A,B,C,D,E] puts A, B and C in section 0 and D and E in
            // section 1. Every code shares the same fieldList.
            if(i<dataType){
                wrapper.setSection(0);
            } else {
                wrapper.setSection(1);
            }

            codeFields.put(key,fieldList);
            resultMap.put(key, wrapper);
        }
    }

    // Returns the visible part of the list plus a few cached rows around it.
    public List<String> getTempListWithCache(AbsListView view, List<String> totalList) {
        List<String> tempList = new ArrayList<String>();
        if (totalList == null || view == null) return tempList;
        // When a section is not on push, or there are 20 codes or fewer, the whole list is
        // returned.
        if (right[0] && right[1] && totalList.size() > 20) {
            int start = view.getFirstVisiblePosition();
            int end = view.getLastVisiblePosition();
            // A last position of -1 means no rows are laid out. That case, a single position, or a
            // window starting at the top each take the first defaultNum codes, or all codes if
            // there are fewer.
            if (end == -1 || start == end || start == 0) {
                if (totalList.size() > defaultNum) {
                    tempList.addAll(totalList.subList(0, defaultNum));
                } else {
                    tempList.addAll(totalList.subList(0, totalList.size()));
                }
            } else {
                // Holds the last valid index. For example, with 50 codes, visible positions 12..18
                // and cacheNum 2, the range becomes 10..20 and subList(10, 21) returns 11 codes. A
                // start of 1 becomes 0.
                int size = totalList.size() - 1;
                if (start - cacheNum > 0) {
                    start -= cacheNum;
                } else {
                    start = 0;
                }
                if (end + cacheNum < size) {
                    end += cacheNum;
                } else {
                    end = size;
                }
                if (totalList.size() > end && start < end) {
                    tempList.addAll(totalList.subList(start, end + 1));
                } else if (totalList.size() <= end && start < totalList.size()) {
                    tempList.addAll(totalList.subList(start, totalList.size()));
                }
            }

        } else {
            tempList.addAll(totalList);
        }
        return tempList;
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The shared flag is raised while the list is touched or flinging, and cleared at idle,
        // when QuoteProcessor.refreshScreen runs.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                CommonUtils.isNeedStopPushDataConditionsTwo = false;
                QuoteProcessor.refreshScreen();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;
            default:
                break;

        }
        // At idle, a large list on push in both sections is re-subscribed to its new window. Any
        // non-idle state stops the chart timer.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (right[0] && right[1] && codes.size() > 20) {
                curList = new ArrayList<String>();
                curList.addAll(getTempListWithCache(view, codes));
                // Cancelling first resets timerRunning, so getBitmap in the new thread can
                // schedule charts for the new window.
                cancelTimer();
                new RefreshMixQuoteThread(this, curList).start();
            }
        } else {
            cancelTimer();
        }
    }

    /**
     * The constructor runs on the caller's thread and rebuilds the section lists. run then does
     * the requests in the background. The fragment fields are replaced with new lists rather than
     * changed in place, so a later thread's constructor does not alter the lists this one reads.
     */
    class RefreshMixQuoteThread extends Thread {
        final WatchlistScrollSsFrag fragment;
        final List<String> runCur, runUp, runDown, runLastUp, runLastDown;

        public RefreshMixQuoteThread(WatchlistScrollSsFrag frag, List<String> currentList) {
            fragment = frag;
            // With updateType 1, the previous lists become the baseline, so only codes that
            // scrolled in are subscribed and codes that scrolled out are removed. Otherwise the
            // baseline is empty and every visible code is sent again.
            if (SettingHelper.updateType == 1) {
                lastUpList = new ArrayList<String>(upList);
                lastDownList = new ArrayList<String>(downList);
            } else {
                lastUpList = new ArrayList<String>();
                lastDownList = new ArrayList<String>();
            }
            upList = new ArrayList<String>();
            downList = new ArrayList<String>();
            // Codes found in neither section list are dropped from both.
            for (String target : currentList) {

                if (upCodes.contains(target)) {
                    upList.add(target);
                } else if (downCodes.contains(target)) {
                    downList.add(target);
                }
            }

            // With updateType 1 the last list is kept even when a section has no visible codes,
            // so the diff for that section removes them.
            if (upList.size() == 0 && SettingHelper.updateType != 1) {
                lastUpList.clear();
            }
            if (downList.size() == 0 && SettingHelper.updateType != 1) {
                lastDownList.clear();
            }
            // Snapshots the lists into final fields for use in run.
            curList = new ArrayList<String>(currentList);
            runCur = curList;
            runUp = upList;
            runDown = downList;
            runLastUp = lastUpList;
            runLastDown = lastDownList;
        }

        @Override
        public void run() {
            super.run();
            try {

                // Reset the code strings before rebuilding them for this request.
                upCodeStr = "";
                downCodeStr = "";
                // An empty window sends nothing. It only ends any pull-to-refresh and hides the
                // loading view.
                int size = runCur.size();
                if (size != 0) {
                    final int maxUp = upCodes.size();
                    final int maxDown = downCodes.size();
                    String startCode = runCur.get(0);
                    String endCode = runCur.get(size - 1);
                    // Builds the request strings from the window's first and last codes. For
                    // example, with upCodes [A,B,C], downCodes [D,E,F] and window [B,C,D,E], the
                    // strings become "B,C," and "D,E,". A window that starts in the down section
                    // uses only the visible down codes. A start code in up with an end code in
                    // neither section leaves both strings empty.
                    if (upCodes.contains(startCode)) {
                        int start = upCodes.indexOf(startCode);
                        if (upCodes.contains(endCode)) {
                            upCodeStr = QuoteUtils.convertToString(runUp);
                        } else if (downCodes.contains(endCode)) {

                            for (int i = start; i < maxUp; i++) {
                                upCodeStr += upCodes.get(i) + ",";
                            }
                            for (int i = 0; i < maxDown; i++) {
                                String code = downCodes.get(i);
                                downCodeStr += code + ",";
                                if (code.equals(endCode)) {
                                    break;
                                }
                            }
                        }
                    } else if (downCodes.contains(startCode)) {
                        downCodeStr = QuoteUtils.convertToString(runDown);
                    }

                    // For a push section, removed codes are unsubscribed before new ones are
                    // subscribed. If nothing is new, no response will hide the loading view, so it
                    // is hidden here.
                    if (right[0]) {
                        List<String>[] ups = checkCodes(runUp, runLastUp);
                        if (ups[1].size() > 0) {
                            RequestCommand.removeQuoteRequestTcp(ups[1], fieldList);
                        }
                        if (ups[0].size() > 0) {
                            RequestCommand.sendQuoteRequestTcp(ups[0], fieldList, commandType);
                        } else {
                            setLoadingVisibility(false);
                        }
                    } else {
                        // The size check is on the whole section, not the window. UNDEFINE in
                        // fieldStr is replaced by the section's parameters.
                        if (upCodes.size() > 0) {
                            RequestCommand.sendQuoteRequestBmp(new QuoteTimeCallBack(fragment, REFRESH_UP_TIME, -1), fieldStr.replace(RequestCommand.UNDEFINE, upParams), upCodeStr,
                                    "");
                        }
                    }
                    if (right[1]) {
                        List<String>[] downs = checkCodes(runDown, runLastDown);
                        if (downs[1].size() > 0) {
                            RequestCommand.removeQuoteRequestTcp(downs[1], fieldList);
                        }
                        if (downs[0].size() > 0) {
                            RequestCommand.sendQuoteRequestTcp(downs[0], fieldList, commandType);
                        } else {
                            setLoadingVisibility(false);
                        }
                    } else {
                        if (downCodes.size() > 0) {
                            RequestCommand.sendQuoteRequestBmp(new QuoteTimeCallBack(fragment, REFRESH_DOWN_TIME, -2), fieldStr.replace(RequestCommand.UNDEFINE, downParams),
                                    downCodeStr, "");
                        }
                    }
                    // Charts are fetched only when setChartMode(2) was called, and always after
                    // the quote requests.
                    if (isChart) {
                        getBitmap();
                    }
                } else {
                    // Posted because compeleteRefresh touches views, and this code runs off the UI
                    // thread.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (isRefreshing) {
                                compeleteRefresh();
                            }
                        }
                    });
                    setLoadingVisibility(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes the shared upChartParams or downChartParams, chosen by section 0 or any other value.
     * Request4Bitmap reads that field right after each call, so the parameters match the code
     * being requested.
     */
    final void initParam(String code, int section) {
        String ret = "";
        // Codes that are not HK, SH or SZ get empty chart parameters.
        switch (CommonUtils.checkCodevalid(code)) {
            case CommonUtils.TYPE_HK:
                ret = RequestCommand.GROUP_ID + "=rt";
                break;
            case CommonUtils.TYPE_SH:
                ret = RequestCommand.GROUP_ID + "=rt&type=csistock";
                break;
            case CommonUtils.TYPE_SZ:
                // For SZ codes, a push section gets the rt group and a non-push section gets the
                // dl group.
                if (right[section]) {
                    ret = RequestCommand.GROUP_ID + "=rt&type=szstock";
                } else {
                    ret = RequestCommand.GROUP_ID + "=dl&type=szstock";
                }
                break;
        }
        if (section == 0) {
            upChartParams = ret;
        } else {
            downChartParams = ret;
        }
    }

    private void setOnClickListener() {
    }

    /**
     * Forwards a one-off request result to the handler: the String[] on success under suc, or a
     * bare fail message. The up section uses REFRESH_UP_TIME and -1; the down section uses
     * REFRESH_DOWN_TIME and -2.
     */
    class QuoteTimeCallBack implements TimeCallBack {
        final WatchlistScrollSsFrag frag;
        private int suc;
        private int fail;

        public QuoteTimeCallBack(WatchlistScrollSsFrag temp, int success, int failed) {
            frag = temp;
            suc = success;
            fail = failed;
        }

        @Override
        public void handleTime(String[] str) {
            Message msg = Message.obtain();
            msg.what = suc;
            msg.obj = str;
            frag.mHandler.sendMessage(msg);
        }

        @Override
        public void errorResponse() {
            frag.mHandler.sendEmptyMessage(fail);;
        }
    }

    /**
     * Stores the loaded bitmap as a drawable under its code and asks the handler to redraw the
     * adapter.
     */
    class ImageResponseListener implements Listener<Bitmap> {
        final WatchlistScrollSsFrag frag;
        private String code;

        public ImageResponseListener(WatchlistScrollSsFrag temp, String _code) {
            frag = temp;
            code = _code;
        }

        @Override
        public void onResponse(Bitmap response) {
            if (!TextUtils.isEmpty(code)) {

                imgMap.put(code, new BitmapDrawable(response));
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);

            }
        }
    }

    /**
     * Copies the list when constructed, so later changes to upList or downList do not affect a run
     * in progress. As a side effect, it overwrites upCodeStr or downCodeStr with the joined codes
     * and then sends one static chart request per code.
     */
    class Request4Bitmap extends Thread {
        List<String> currentList;
        int section;
        final WatchlistScrollSsFrag frag;

        public Request4Bitmap(WatchlistScrollSsFrag temp, List<String> list, int sec) {
            frag = temp;
            currentList = new ArrayList<String>(list);
            section = sec;
        }

        @Override
        public void run() {
            super.run();
            if (section == 0) {
                upCodeStr = QuoteUtils.convertToString(currentList);
                List<String> list = QuoteUtils.convertStringToList(upCodeStr, ",");
                for (int i = 0; i < list.size(); i++) {
                    String code = list.get(i);
                    initParam(code, section);
                    RequestCommand.send4StaticChart(new ImageResponseListener(frag, code), new ImageErrorListener(frag, code), imgUrl, code, upChartParams,
                            chartWidth, chartHeight);
                }
            } else {
                downCodeStr = QuoteUtils.convertToString(currentList);
                List<String> list = QuoteUtils.convertStringToList(downCodeStr, ",");
                for (int i = 0; i < list.size(); i++) {
                    String code = list.get(i);
                    initParam(code, section);
                    RequestCommand.send4StaticChart(new ImageResponseListener(frag, code), new ImageErrorListener(frag, code), imgUrl, code, downChartParams,
                            chartWidth, chartHeight);
                }
            }
        }
    }

    /**
     * Stores null for the failed code but sends no redraw message.
     */
    class ImageErrorListener implements ErrorListener {
        String code;
        final WatchlistScrollSsFrag frag;

        public ImageErrorListener(WatchlistScrollSsFrag temp, String _code) {
            frag = temp;
            code = _code;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!TextUtils.isEmpty(code)) {
                imgMap.put(code, null);
            }

        }
    }

    /**
     * With updateType 0, both sections are fetched once. Otherwise a task runs at once and then
     * every 120000 ms (2 * 60 * 1000). Each run reads the current upList and downList fields, so
     * it follows the latest window. timerRunning blocks a second schedule until cancelTimer.
     */
    final void getBitmap() {
        if (!timerRunning) {
            if (SettingHelper.updateType != 0) {
                task = new TimerTask() {

                    @Override
                    public void run() {
                        new Request4Bitmap(WatchlistScrollSsFrag.this, upList, 0).start();
                        new Request4Bitmap(WatchlistScrollSsFrag.this, downList, 1).start();
                    }
                };
                // The Timer is created lazily and reused across tasks, because cancelTimer cancels
                // only the task.
                if (timer == null) timer = new Timer();
                timer.schedule(task, 0, 2 * 60 * 1000);
                timerRunning = true;
            } else {
                new Request4Bitmap(WatchlistScrollSsFrag.this, upList, 0).start();
                new Request4Bitmap(WatchlistScrollSsFrag.this, downList, 1).start();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the periodic chart fetch while the fragment is paused.
        super.onPause();
        cancelTimer();
    }

    /**
     * Modes 1 and 2 show the pinned list, and any other value shows the grid. Only mode 2 keeps
     * the chart timer running. Edit mode is left in every mode.
     */
    public void showListViewOrGridView(int chartMode) {
        if (chartMode == 1 || chartMode == 2) {
            mPinnedListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
            if (mPinnedHeaderAdapter != null) {
                mPinnedHeaderAdapter.notifyDataSetChanged();
            }
            if (chartMode == 1) {
                cancelTimer();
            }

        } else {
            cancelTimer();
            mPinnedListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
        if (mPinnedHeaderAdapter != null && mPinnedHeaderAdapter.isEdit()) {
            mPinnedHeaderAdapter.quitEdit();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listeners so destroyed views no longer call onScrollStateChanged.
        super.onDestroyView();
        mGridView.setOnScrollListener(null);
        mPinnedListView.setOnScrollListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager adapter adds this same instance again after a destroy, so getBitmap makes a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> hMap) {

    }

    public abstract void getCodesAndStruct();

    @Override
    public abstract void sendRequest();

    protected abstract void refreshGridOrList();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            cancelTimer();
            quitEditMode();
        }
    }

    protected void quitEditMode() {
        if (mPinnedHeaderAdapter != null && mPinnedHeaderAdapter.isEdit()) {
            mPinnedHeaderAdapter.quitEdit();
        }

    }

    protected void cancelTimer() {
        // Cancels only the current task and keeps the Timer thread for reuse. Without a task,
        // nothing changes.
        if (task != null) {
            task.cancel();
            timerRunning = false;
        }

    }
    public static void setChartMode(int chartMode) {
        // Static and shared by all instances. Mode 2 enables charts. Mode 0 widens the window to a
        // margin of 10 and a default of 20; any other mode uses 2 and 10.
        if (chartMode == 2) {
            isChart = true;
        } else {
            isChart = false;
        }
        if (chartMode == 0) {
            cacheNum = 10;
            defaultNum = 20;
        } else {
            cacheNum = 2;
            defaultNum = 10;
        }
    }

    @Override
    public boolean refreshChildAndScrollTop() {
        super.refreshChildAndScrollTop();
        // The condition groups as (list scrolled) || (grid scrolled). When either view is
        // scrolled, both views jump to the top and the method returns true.
        if (mPinnedListView != null && mPinnedListView.getScroll() != 0 || mGridView != null && mGridView.getScroll() != 0) {
            mPinnedListView.setSelection(0);
            mGridView.setSelection(0);
            return true;
        }
        return false;
    }
}
