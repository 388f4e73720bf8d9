/*
 * Shows hot-sector stocks as a list with one pinned header per sector, loading their quotes in one
 * batch request. structList builds one code list per sector from DataLoadScreen.getHotSectorList,
 * and sendRequest asks for data on every code. Each REFRESH_ADAPTER message then sorts every
 * section and rebuilds codeListwithHeader, the flat row list with a "-1" per header. In chart
 * mode, chart bitmaps for the visible codes are fetched and kept in imgMap, which the adapter
 * reads through ImageListener updates. Pull-to-refresh and refreshChildAndScrollTop rerun the
 * cycle through performRequest.
 */
package com.talrotia.library.mq.market;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talrotia.library.android.adapter.ExpandHotSectorAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.SectorBaseInfo;
import com.talrotia.library.storage.struct.portfliostruct.SortList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class MarketHotSectorBmpFrag extends CommonTitleSortBmpFrag {
    private PinnedHeaderListView mListView;
    private View view;
    private LayoutInflater mInflater;
    /**
     * Built in initViews with resultMap and imgMap, which structList and ImageListener fill later;
     * each change is followed by notifyDataSetChanged.
     */
    ExpandHotSectorAdapter mPinnedHeaderAdapter;
    /**
     * One code list per sector, in sector order; entry i lines up with remarks[i] handed to the
     * adapter.
     */
    private List<List<String>> sectionList = new ArrayList<List<String>>();
    /**
     * Flattened rows: a "-1" for each sector header followed by that sector's sorted codes. For
     * sectors of 3 and 2 codes it holds 7 entries, with "-1" at 0 and 4.
     */
    private List<String> codeListwithHeader = new ArrayList<String>();

    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
            // Shows the time and view-mode controls and redraws the sort arrows for the current
            // and previous column.
            case UIREADY:
                time_ll.setVisibility(View.VISIBLE);
                view_mode.setVisibility(View.VISIBLE);
                resetArrow();
                changeArrow(currentId, lastId);
                break;
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                // The pull animation is finished only when a user pull started this load. Loads
                // started any other way just hide the loading view.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                // Each data arrival re-sorts, so new values land in the chosen order before the
                // adapter is notified.
                sendSortRequest();
                break;
            case RequestCommand.REFRESH_TIME:
                time_ll.setVisibility(View.VISIBLE);
                String allRefreshTime = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
                // msg.obj must be a String[]; any other type fails this cast.
                String[] times = (String[]) msg.obj;
                time.setText(allRefreshTime + QuoteUtils.getAllRefreshTime(times, "HK"));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        view = inflater.inflate(R.layout.com_talrotia_market_hot_sector, null);
        initViews();
        prepareForReWait108();
        // hasGetBmpCodes is a static set shared through CommonUtils. "81", the same value put in
        // code108 below, is taken out of it each time this view is created.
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

    private void initViews() {
        needChart = false;
        code108 = new String[]{"81"};
        titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer };
        // Every id listed here has its own branch in sendSortRequest, so each sort choice maps to
        // a getter.
        sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43", "55"};
        findTitleAndSetClick(view);
        chartParams = RequestCommand.GROUP_ID + "=dl";
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Set before the request so REFRESH_ADAPTER knows it must close the pull
                // animation.
                isRefreshing = true;
                performRequest();
            }
        });
        mListView = (PinnedHeaderListView) view.findViewById(R.id.list);
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        mPinnedHeaderAdapter = new ExpandHotSectorAdapter(resultMap, imgMap,
                mInflater);
        mListView.setAdapter(mPinnedHeaderAdapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Charts are fetched only when scrolling stops and the first visible row has moved more
        // than 10 rows since the last fetch. From lastFirstVisible 0, stopping at 12 fetches and
        // stores 12; stopping at 5 afterwards gives a distance of 7 and fetches nothing.
        if (scrollState == SCROLL_STATE_IDLE) {
            int viewCount = Math.abs(view.getFirstVisiblePosition() - lastFirstVisible);
            if (viewCount > 10){
                lastFirstVisible = view.getFirstVisiblePosition();
                if (isChartMode) {
                    getChart(QuoteUtils.getTempListWithScreenCache(view, codeListwithHeader), true);
                }
            }
        }
    }

    /**
     * Sends one chart request per code, each with listeners keyed by that code. Header markers
     * "-1" are skipped, and so are codes already in imgMap when onlyNew is true. An empty list
     * returns at once.
     */
    private void getChart(List<String> codes, boolean onlyNew) {
        if (codes.size() <= 0)
            return;
        int size = codes.size();
        for (int i = 0; i < size; i++) {
            String code = codes.get(i);
            if ("-1".equals(code))
                continue;
            if (onlyNew && imgMap.containsKey(code))
                continue;
            RequestCommand.send4StaticChart(new ImageListener(code),
                    new ErrorListener(code), imgUrl, code, chartParams,
                    chartWidth, chartHeight);
        }
    }

    @Override
    public void structList() {
        // Rebuilds everything from scratch. A null sector list gives zero sections and an empty
        // remarks array. A code found in two sectors is added to codes twice but keeps only one
        // resultMap entry, the later fresh PorDataStruct.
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
        fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_url,RequestCommand.DL);
        // With no codes nothing is sent and the loading view is hidden, so no REFRESH_ADAPTER
        // follows.
        if (codes.size() == 0) {
            setLoadingVisibility(false);
            return;
        }
        RequestCommand.send4CodesData(fieldStr, codes, mHandler, "",true);
    }

    @Override
    public void sendSortRequest() {
        // Turns the sort field id into the getter name SortList sorts by. Ids 2, 3 and 4 all sort
        // by name, and an unmatched id leaves opr empty.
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
        // Each section is sorted on its own and stays under its own header, so a sort never moves
        // a code into another sector.
        codeListwithHeader.clear();
        for (List<String> list : sectionList) {
            // "-1" marks the section header row
            codeListwithHeader.add("-1");
            SortList.getInstance().sort(resultMap, list, opr, sortOrder);
            codeListwithHeader.addAll(list);
        }
        if (isChartMode) {
            // onlyNew is false here, so every visible code is requested again, including those
            // that already have a bitmap.
            getChart(QuoteUtils.getTempListWithScreenCache(mListView, codeListwithHeader), false);
        }
        mPinnedHeaderAdapter.notifyDataSetChanged();
    }

	@Override
	public void setReturnData(String fid, PorDataStruct value,
	        Map<String, Object> resultMap) {
		// Both MarketUtil setters run for each field, the HK one last.
		MarketUtil.setReturnCodeData(fid, value, resultMap);
		MarketUtil.setReturnCodeDataHK(fid, value, resultMap);
	}

    @Override
    public boolean refreshChildAndScrollTop(){
        // When the list is scrolled, it jumps to the top, reloads and returns true. At the top it
        // returns false and does nothing.
        if (mListView != null && mListView.getScroll() != 0) {
            mListView.setSelection(0);
            performRequest();
            return true;
        }
        return false;
    }

    class ImageListener extends MyListener {

        public ImageListener(String code) {
            super(code);
        }

        @Override
        public void onResponse(Bitmap response) {
            // A response for an empty code is dropped; otherwise the bitmap is stored and the list
            // redrawn.
            if (!TextUtils.isEmpty(code)) {
                imgMap.put(code, new BitmapDrawable(CommonUtils.globalResources, response));
                mPinnedHeaderAdapter.notifyDataSetChanged();
            }
        }
    }

}
