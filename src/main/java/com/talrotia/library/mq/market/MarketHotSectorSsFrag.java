/*
 * Shows the same hot-sector list as a live feed: structList builds one code list per sector, and
 * sendRequest subscribes all codes over TCP with the fields in fid. After the first send, it
 * removes the earlier subscription before subscribing again. handleUI reacts to pushed data by
 * sorting again only when the sort field or order changed, and otherwise just redraws. A daemon
 * Timer also re-sorts every 15 seconds on mHandler. removeRequest stops both timers and
 * unsubscribes. In chart mode, charts for the visible rows are fetched on each update or every two
 * minutes, depending on SettingHelper.updateType.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talrotia.library.android.adapter.ExpandHotSectorAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.SectorBaseInfo;
import com.talrotia.library.storage.struct.portfliostruct.SortList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class MarketHotSectorSsFrag extends CommonTitleSortSsFrag {
    PinnedHeaderListView mListView;
    private View view;
    private LayoutInflater mInflater;
    private ExpandHotSectorAdapter mPinnedHeaderAdapter;
    private List<List<String>> sectionList = new ArrayList<List<String>>();
    /**
     * Flattened rows: a "-1" per sector header followed by that sector's sorted codes; used with
     * the list view to pick the visible codes for charts.
     */
    List<String> codeListwithHeader = new ArrayList<String>();
    private Timer sortTimer;
    private TimerTask sortTask;
    /**
     * False until the first sendRequest; true means a subscription was sent and must be removed
     * before the next one. removeRequest sets it back to false.
     */
    private boolean needRemove;
    /**
     * Last sortField + sortOrder text seen by cmpSort. It starts null, so the first handleUI
     * always sorts.
     */
    private String curSort;
    /**
     * Field ids subscribed for every code, turned into fieldList by initFields.
     */
    private String[] fid = new String[] { "49","1", "2", "3", "4", "9", "10", "11", "12", "34", "41", "42", "40", "36", "37", "38", "43", "55", "223", "286", "422"};

    @Override
    public void _refreshUI(Message msg) {
        // The base class handles the message first; this switch only adds list-specific work.
        super._refreshUI(msg);
        switch (msg.what) {
            case UIREADY:
                view_mode.setVisibility(View.VISIBLE);
                resetArrow();
                changeArrow(currentId, lastId);
                // The sort timer starts once the UI is ready; onResume restarts it later.
                startSortTimer();
                break;
            case REFRESH_ADAPTER:
                if (mPinnedHeaderAdapter != null) {
                    mPinnedHeaderAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted only while the fragment is visible. startSortTimer cancels any old task, so
        // repeat calls never stack tasks.
        if (isVisible) {
            startSortTimer();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        view = inflater.inflate(R.layout.com_talrotia_market_hot_sector, null);
        // fieldList must exist before the first sendRequest, which subscribes with it.
        initFields();
        initViews();
        prepareForReWait108();
        if (CommonUtils.hasGetBmpCodes.contains("81")) {
            CommonUtils.hasGetBmpCodes.remove("81");
        }
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            CommonUtils.setGAscreen("HKStock_Sector_HotSector");
    }

    private void initFields() {
        fieldList = QuoteUtils.convertArrayToList(fid);
    }

    private void initViews() {
        lastId = -2;
        code108 = new String[]{"81"};
        titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer };
        sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43" , "55"};
        findTitleAndSetClick(view);
        chartParams = RequestCommand.GROUP_ID + "=dl";
        // initPullToRefresh sets up swipe; the list is linked to it only if it is pullable.
        initPullToRefresh(view);
        mListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        if (swipe.getPullable())
            mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        mPinnedHeaderAdapter = new ExpandHotSectorAdapter(resultMap, imgMap,
                mInflater);
        mListView.setAdapter(mPinnedHeaderAdapter);
        // The Timer is made here, so every later startSortTimer call has one to schedule on.
        initSortTimer();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The static push-stop flag is set while a finger or fling moves the list and
                // cleared when it stops. The screen is then refreshed.
                CommonUtils.isNeedStopPushDataConditionsTwo = false;
                QuoteProcessor.refreshScreen();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;

            default:
                break;
        }
        // When scrolling stops in chart mode, charts are fetched only for visible codes with no
        // bitmap yet.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isChartMode) {
            getChart(QuoteUtils.getTempListWithCache(view, codeListwithHeader), true);
        }
    }

    /**
     * Skips header markers "-1", and also codes already in imgMap when onlyNew is true. Responses
     * go to the base MyListener; an empty list returns at once.
     */
    final void getChart(List<String> codes, boolean onlyNew) {
        if (codes.size() <= 0)
            return;
        int size = codes.size();
        for (int i = 0; i < size; i++) {
            String code = codes.get(i);
            if ("-1".equals(code))
                continue;
            if (onlyNew && imgMap.containsKey(code))
                continue;
            RequestCommand.send4StaticChart(new MyListener(code),
                    new ErrorListener(code), imgUrl, code, chartParams,
                    chartWidth, chartHeight);
        }
    }

    @Override
    public void structList() {
        // Rebuilds from scratch. A null sector list gives no sections, and a code in two sectors
        // keeps a single resultMap entry.
        codes.clear();
        resultMap.clear();
        sectionList.clear();
        List<SectorBaseInfo> list = DataLoadScreen.getHotSectorList();
        int headerSize = list == null ? 0 : list.size();
        String[] remarks = new String[headerSize];
        for (int i = 0; i < headerSize; i++) {
            SectorBaseInfo info = list.get(i);
            remarks[i] = info.getName();
            String[] tempCodes = info.getS_Codes();
            sectionList.add(Arrays.asList(tempCodes));
            for (String temp : tempCodes) {
                codes.add(temp);
                resultMap.put(temp, new PorDataStruct(temp));
            }
        }
        mPinnedHeaderAdapter.setList(sectionList);
        mPinnedHeaderAdapter.setRemarks(remarks);
    }

    @Override
    public void sendRequest() {
        // With no codes nothing is subscribed and needRemove stays as it was.
        if (codes.size() == 0) {
            setLoadingVisibility(false);
            return;
        }

        if (needRemove) {
            RequestCommand.removeQuoteRequestTcp(codes, fieldList);
        }
        RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
        needRemove = true;
    }

    private void initSortTimer() {
        // The task and any earlier Timer are cancelled here. The daemon Timer is created once per
        // view and reused by startSortTimer.
        destorySortTimer();
        if (sortTimer != null) {
            sortTimer.cancel();
        }
        sortTimer = new Timer(true);
    }

    private void startSortTimer() {
        // Cancel the previous task first so only one sort task is ever scheduled. Both message
        // UIREADY and onResume start one.
        destorySortTimer();
        sortTask = new TimerTask() {
            @Override
            public void run() {
                // Fires on the timer thread; the sort itself is posted to mHandler. The adapter is
                // refreshed through message 2 on mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendSortRequest();
                    }
                });
            }
        };
        // The first sort runs after 1 second, then again every 15 seconds. Timer.schedule with a
        // period measures each gap from the end of the previous run.
        sortTimer.schedule(sortTask, 1000L, 15000);
    }

    /**
     * Only the task is cancelled; the Timer stays alive so startSortTimer can reuse it.
     */
    private void destorySortTimer() {
        if (sortTask != null ) {
            sortTask.cancel();
            sortTask = null;
        }
    }

    /**
     * Same field-to-getter mapping as the title sort. It runs from the sort timer through mHandler
     * and from handleUI, and it fetches no charts itself.
     */
    public void sendSortRequest() {
        String opr = "";
        if ("1".equals(sortField)) {
            opr = "getCode";
        } else if ("4".equals(sortField) || "2".equals(sortField) || "3".equals(sortField)) {
            opr = "getName";
        } else if ("34".equals(sortField)) {
            opr = "getNominal";
        } else if ("40".equals(sortField)) {
            opr = "getChg";
        } else if ("36".equals(sortField)) {
            opr = "getChgPercent";
        } else if ("37".equals(sortField)) {
            opr = "getTurnover";
        } else if ("38".equals(sortField)) {
            opr = "getVolume";
        } else if ("43".equals(sortField)) {
            opr = "getPeRatio";
        } else if ("55".equals(sortField)) {
            opr = "getYield";
        }
        codeListwithHeader.clear();
        for (List<String> list : sectionList) {
            // "-1" marks the section header row
            codeListwithHeader.add("-1");
            SortList.getInstance().sort(resultMap, list, opr, sortOrder);
            codeListwithHeader.addAll(list);
        }
        mHandler.sendEmptyMessage(REFRESH_ADAPTER);
    }

    @Override
    public void removeRequest() {
        // Cancels the base timer and the sort task, then drops the subscription. With needRemove
        // false, the next sendRequest skips the removal.
        cancelTimer();
        destorySortTimer();
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
        needRemove = false;
    }

	@Override
	public void setReturnData(String fid, PorDataStruct value,
	        Map<String, Object> resultMap) {
		MarketUtil.setReturnCodeData(fid, value, resultMap);
		MarketUtil.setReturnCodeDataHK(fid, value, resultMap);
	}

    @Override
    public void handleUI(HashMap<String, Object> map) {
        // Sorts only when the sort choice changed since the last call; otherwise the new values
        // are redrawn in place, and the 15-second timer sorts them later.
        if (cmpSort()) {
            sendSortRequest();
        } else {
            mPinnedHeaderAdapter.notifyDataSetChanged();
        }
        if (isChartMode) {
            // With updateType 0, charts are fetched on every pushed update. Otherwise one task is
            // scheduled to run now and then every 120000 ms (2 minutes). timerRunning keeps it
            // from being scheduled twice.
            if (SettingHelper.updateType == 0){
                getChart(QuoteUtils.getTempListWithCache(mListView, codeListwithHeader), false);
            }else{
                if(!timerRunning) {
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            getChart(QuoteUtils.getTempListWithCache(mListView, codeListwithHeader), false);
                        }
                    };
                    timer.schedule(task, 0L, 120000L);
                    timerRunning = true;
                }
            }
        }

    }

    /**
     * Returns true and stores the new key only on a change. Starting from null, field "36" returns
     * true, the same field and order again returns false, and switching to "37" returns true.
     */
    private boolean cmpSort(){
        String nowSort = sortField + sortOrder;
        if(nowSort.equals(curSort)){
            return false;
        }else{
            curSort = nowSort;
            return true;
        }
    }

    @Override
    public boolean refreshChildAndScrollTop(){
        // Only scrolls back to the top and returns true; no request is sent here, unlike the
        // batch-loaded list.
        if (mListView != null && mListView.getScroll() != 0) {
            mListView.setSelection(0);
            return true;
        }
        return false;
    }
}
