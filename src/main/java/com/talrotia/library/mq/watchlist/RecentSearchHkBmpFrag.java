/*
 * Shows the user's recently searched Hong Kong symbols as a sticky-header grid and a pinned-header
 * list, both fed from the shared codes list and resultMap. initViews first picks the section sizes
 * and request groups from the quote type. getCodesAndStruct then loads the history and splits it
 * into an upper section of UP_SIZE codes and a lower section holding the rest. A pull to refresh
 * or sendRequest starts a quote thread, and _refreshUI turns the handler messages into refresh
 * times and adapter updates. Deleting a row re-splits the sections and writes the history back.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentSearchHkBmpFrag extends WatchlistScrollBmpFrag {
    private LayoutInflater mInflater;
    private View view;
    /**
     * Copied into fieldList by getCodesAndStruct, which rebuilds fieldList from this array on
     * every reload.
     */
    private String[] fieldID = {"1", "4", "3", "2", "34", "40", "36", "41", "42", "9", "10", "11", "12", "422", "49"};
    /**
     * Holds the upCodes and downCodes list objects themselves, so re-splitting those lists changes
     * the list adapter's sections without rebuilding this list.
     */
    private List<List<String>> sectionList = new ArrayList<List<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews returns early when view is null, so view must be assigned before it runs.
        view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
        mInflater = inflater;
        initViews();
        return createView(view);
    }

    private void initViews() {

        if (view != null) {
            String remark = "";
            // The extra remark is filled only in the MQ build and is otherwise the empty third
            // entry of remarkStr.
            if (CommonUtils.isMQ()) {
                remark = CommonUtils.getString(R.string.com_talrotia_tip_realtime_provided_by_HKEx) + "\n" + CommonUtils.getString(R.string.com_talrotia_tip_20rt_only);
            }
            // In BMP mode the first 20 codes are requested from the rt group and the rest from the
            // dl group, so 35 codes split into 20 and 15. Otherwise UP_SIZE is 50 and both groups
            // are dl. Because the split uses only UP_SIZE, 60 codes still give 50 upper and 10
            // lower codes even though DOWN_SIZE is 0.
            if (ConfigurationUtils.isHkQuoteTypeBmp()) {
                UP_SIZE = 20;
                DOWN_SIZE = 30;
                upParams = RequestCommand.RT;
                downParams = RequestCommand.DL;
                upChartParams = RequestCommand.GROUP_ID + "=rt";
                downChartParams = RequestCommand.GROUP_ID + "=dl";
                remarkStr = new String[]{CommonUtils.getString(R.string.com_talrotia_tip_realtime), CommonUtils.getString(R.string.com_talrotia_tip_dl15), remark};
            } else {
                UP_SIZE = 50;
                DOWN_SIZE = 0;
                upParams = RequestCommand.DL;
                downParams = RequestCommand.DL;
                upChartParams = RequestCommand.GROUP_ID + "=dl";
                downChartParams = RequestCommand.GROUP_ID + "=dl";
                remarkStr = new String[]{CommonUtils.getString(R.string.com_talrotia_tip_dl15), CommonUtils.getString(R.string.com_talrotia_tip_dl15), remark};
            }
            // Must run after UP_SIZE is set, because the split depends on it, and before the
            // adapters below are built on codes.
            getCodesAndStruct();
            swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefreshing = true;
                    // With no saved symbols there is nothing to request, so the spinner is stopped
                    // at once.
                    if (codes.size() == 0) {
                        compeleteRefresh();
                    } else {
                        performRequest();
                    }
                }
            });

            //grid view start
            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mGridView.setSwipe(swipe);
            mGridView.setHeadersIgnorePadding(true);
            // Both adapters receive the fragment's own codes and resultMap collections, so later
            // clears and refills show up through them.
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mStickyAdapter.setRemarks(remarkStr);


            //grid view end
            //list view start
            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
            mPinnedListView.setSwipe(swipe);
            mPinnedHeaderAdapter = new ExpandAdapter(sectionList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setRemarks(remarkStr);
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
                @Override
                public void delete(String symbol) {
                    // The split is recomputed from the shortened codes list. With UP_SIZE 20,
                    // deleting one of 21 codes leaves 20 upper codes and an empty lower section.
                    // The code that moved up from the lower section is then re-tagged as section 0
                    // by the loop below.
                    codes.remove(symbol);
                    upCodes.clear();
                    downCodes.clear();
                    int size = codes.size();
                    if (size <= UP_SIZE) {
                        upCodes.addAll(codes);
                    } else {
                        upCodes.addAll(codes.subList(0, UP_SIZE));
                        downCodes.addAll(codes.subList(UP_SIZE, size));
                    }
                    for (int i = 0; i < upCodes.size(); i++) {
                        ((PorDataStruct) resultMap.get(upCodes.get(i))).setSection(0);
                    }
                    // Saves the shortened list as the recent-search history so the next
                    // getCodesAndStruct sees the deletion.
                    WatchListUtil.editRecentSearch(codes, 0);
                }
            });

            // The footer is added before setAdapter, as older ListView versions require.
            View remarkHKEx = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
            mPinnedListView.addFooterView(remarkHKEx);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            //list view end
            mGridView.setAdapter(mStickyAdapter);
            // Shows the grid or the list according to the shared view mode.
            showListViewOrGridView(WatchListUtil.viewMode);
        }
    }


    @Override
    public void _refreshUI(Message msg) {
        // The two time messages fill timeStr[0] for the upper section and timeStr[1] for the lower
        // one. Either message ends a pending pull-to-refresh.
        switch (msg.what) {
            case REFRESH_UP_TIME:
                if (isRefreshing) {
                    compeleteRefresh();
                }
                upTimeStr = (String[]) msg.obj;
                timeStr[0] = QuoteUtils.getAllRefreshTime(upTimeStr, "HK");
                break;
            case REFRESH_DOWN_TIME:
                if (isRefreshing) {
                    compeleteRefresh();
                }
                downTimeStr = (String[]) msg.obj;
                timeStr[1] = QuoteUtils.getAllRefreshTime(downTimeStr, "HK");
                break;

            case REFRESH_ADAPTER:
                // Hides the loading indicator and pushes the current codes, sections and times to
                // both adapters.
                setLoadingVisibility(false);
                refreshGridOrList();
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports an analytics screen name matching the current view mode, and only when the
            // fragment becomes visible.
            switch (WatchListUtil.viewMode) {
                case WatchListUtil.BLOCK:
                    CommonUtils.setGAscreen("Portfolio_HKRecentSearch_grid");
                    break;
                case WatchListUtil.LIST:
                    CommonUtils.setGAscreen("Portfolio_HKRecentSearch_list");
                    break;
                case WatchListUtil.CHAR:
                    CommonUtils.setGAscreen("Portfolio_HKRecentSearch_chart");
                    break;
            }
        }
    }

    @Override
    public void setReturnData(String cmd, PorDataStruct struct, Map<String, Object> params) {
        WatchListUtil.setReturnDataForHK(cmd, struct, params);
    }

    //hk
    @Override
    public void getCodesAndStruct() {
        // Everything is cleared first so that repeated reloads do not append duplicates.
        upCodes.clear();
        downCodes.clear();
        codes.clear();
        fieldList.clear();
        sectionList.clear();

        codes.addAll(WatchListUtil.getHKCodeHistory());
        int size = codes.size();
        if (size <= UP_SIZE) {
            upCodes.addAll(codes);
        } else {
            upCodes.addAll(codes.subList(0, UP_SIZE));
            downCodes.addAll(codes.subList(UP_SIZE, size));
        }
        // Adds the live upCodes and downCodes lists, not copies, which is what lets the delete
        // callback re-split in place.
        sectionList.add(upCodes);
        sectionList.add(downCodes);

        for (String field : fieldID) {
            fieldList.add(field);
        }
        // Called with the full list and the split size only after both sections exist.
        structureDataForSort(codes, UP_SIZE);

    }

    @Override
    protected void refreshGridOrList() {
        if (mStickyAdapter != null) {
            mStickyAdapter.setTimes(timeStr);
            mStickyAdapter.setList(codes);
        }
        if (mPinnedHeaderAdapter != null) {
            mPinnedHeaderAdapter.setTimes(timeStr);
            mPinnedHeaderAdapter.setList(sectionList);
        }
    }

    @Override
    public void sendRequest() {
        // Chart mode uses a different URL resource, and fieldStr is set before the thread that
        // uses it starts.
        if (WatchListUtil.viewMode == WatchListUtil.CHAR) {
            fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_hk_url, RequestCommand.UNDEFINE);
        } else {
            fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_hk_stock_unexpand_url, RequestCommand.UNDEFINE);
        }
        // With no codes, no network thread starts. REFRESH_ADAPTER is posted instead so the
        // loading indicator still goes away and the adapters show the empty list.
        if (codes.size() > 0) {
            new RefreshQuoteThread(this, codes).start();
        } else {
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The collections shared with the adapters are emptied before notifyDataSetChanged, so the
        // adapters redraw empty before the view references are dropped.
        codes.clear();
        sectionList.clear();
        upCodes.clear();
        downCodes.clear();
        resultMap.clear();
        mGridView.setOnScrollListener(null);
        mPinnedListView.setOnScrollListener(null);
        mStickyAdapter.notifyDataSetChanged();
        mPinnedHeaderAdapter.notifyDataSetChanged();
        mGridView = null;
        mPinnedListView = null;
        swipe = null;
    }
}
