/*
 * Shows the A-share watchlist in two sections, Shanghai codes in upCodes and Shenzhen codes in
 * downCodes, either as a sticky grid or as a pinned-header list. getCodesAndStruct loads both
 * sections from WatchListUtil into codes, with every SH code ahead of every SZ code, and
 * sectionList holds the same two list objects, so the list adapter sees every later change to
 * them. sendRequest then either reloads and starts a RefreshQuoteThread, or calls sendSortRequest,
 * which gets a server-sorted order for each section before refreshing quotes. Handler messages
 * arrive in _refreshUI, which stores refresh times and redraws both adapters.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WatchListAShareBmpFrag  extends WatchListTitleSortBmpFrag {

    private View view;
    /**
     * Quote field ids copied into fieldList by each getCodesAndStruct call.
     */
    private String[] fieldID={"1", "4", "3", "2", "34", "40", "36", "41", "42", "315", "37", "38", "55", "43", "9",
            "10", "11", "12", "18", "327", "422"};
    private LayoutInflater mInflater;
    /**
     * Always holds upCodes at index 0 and downCodes at index 1, by reference.
     */
    private List<List<String>> sectionList = new ArrayList<List<String>>();
    /**
     * QuoteUtils string forms of upCodes and downCodes; an empty value means no sort request is
     * sent for that section.
     */
    String upStr="";
    String downStr="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
        this.mInflater = inflater;
        initViews();
        return createView(view);
    }
    private void initViews(){
        if(view!=null){
            //up down
            UP_SIZE=20;
            DOWN_SIZE=30;
            upParams = RequestCommand.RT;
            downParams = RequestCommand.DL;
            //chart up down
            upChartParams = RequestCommand.GROUP_ID+"=rt&type=csistock";
            downChartParams = RequestCommand.GROUP_ID+"=dl&type=szstock";
            // Fills codes and sectionList before the adapters below are built on those same list
            // objects.
            getCodesAndStruct();

            // Restores the sort field and order that onDestroyView saved to WatchListUtil.
            findTitleAndSetClick(view, WatchListUtil.AWlSortField, WatchListUtil.AWlSortOrder);
            remarkStr = new String[]{CommonUtils.getString(R.string.com_talrotia_sh_rt), CommonUtils.getString(R.string.com_talrotia_sz_dl)};

            swipe = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isRefreshing = true;
                    // With no codes no request is made, so no time message reaches _refreshUI to
                    // end the refresh; it is ended here instead.
                    if (codes .size() == 0) {
                        compeleteRefresh();
                    } else
                        performRequest();
                }
            });
            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mGridView.setHeadersIgnorePadding(true);
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mGridView.setSwipe(swipe);
            mStickyAdapter.setType(1);
            mStickyAdapter.setRemarks(remarkStr);
            mGridView.setAdapter(mStickyAdapter);

            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
            mPinnedHeaderAdapter = new ExpandAdapter(sectionList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setType(1);
            mPinnedListView.setSwipe(swipe);
            mPinnedHeaderAdapter.setRemarks(remarkStr);
            View v = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
            mPinnedListView.addFooterView(v);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
                @Override
                public void delete(String code) {
                    // Removes the code from the combined list and from its section, then persists
                    // only the section that matches the code's exchange: SH saves upCodes as list
                    // 1 and SZ saves downCodes as list 2.
                    codes.remove(code);
                    if (upCodes.contains(code))
                        upCodes.remove(code);
                    else if (downCodes.contains(code))
                        downCodes.remove(code);
                    int type = CommonUtils.checkCodevalid(code);
                    if (type == CommonUtils.TYPE_SH)
                        WatchListUtil.editWatchList(upCodes, 1);
                    else if (type == CommonUtils.TYPE_SZ)
                        WatchListUtil.editWatchList(downCodes, 2);
                    // Rebuilt so that the next sendSortRequest asks for the sections without the
                    // deleted code.
                    upStr=QuoteUtils.convertToString(upCodes);
                    downStr=QuoteUtils.convertToString(downCodes);
                }
            });
            showListViewOrGridView(WatchListUtil.AviewMode);
        }

    }

    @Override
    public void sendSortRequest() {
        // Runs on a background thread, but codes.clear is posted through mHandler, so it runs on
        // the handler's thread, apart from the callbacks that refill codes.
        new Thread(){
            @Override
            public void run() {
                super.run();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        codes.clear();
                    }
                });
                if(!TextUtils.isEmpty(upStr))
                    RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
                        @Override
                        public String handleCodes(String result) {
                            upCodes.clear();
                            upCodes.addAll(QuoteUtils.convertStringToList(result, ","));
                            // Codes in the SH watchlist that the server result leaves out go after
                            // the sorted ones; e.g. watchlist [a,b,c] and result "c,a" give
                            // upCodes [c,a,b].
                            List<String> upList=new ArrayList<String>(WatchListUtil.getSHWatchListCode());
                            upList.removeAll(upCodes);
                            upCodes.addAll(upList);
                            // SH codes are inserted at index 0 and SZ codes are appended, so SH
                            // stays first whichever response arrives first.
                            codes.addAll(0, upCodes);
                            new RefreshQuoteThread(WatchListAShareBmpFrag.this,codes).start();
                            return null;
                        }
                        @Override
                        public void errorResponse() {
                            // On error the SH section keeps its current order.
                            codes.addAll(0, upCodes);
                            new RefreshQuoteThread(WatchListAShareBmpFrag.this,codes).start();
                        }
                    },CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "13",sortField,sortOrder,0,upCodes.size(),upStr,"", true);

                if(!TextUtils.isEmpty(downStr))
                    RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
                        @Override
                        public String handleCodes(String result) {
                            downCodes.clear();
                            downCodes.addAll(QuoteUtils.convertStringToList(result,","));
                            // Same top-up as the SH section: SZ watchlist codes missing from the
                            // result follow the sorted ones.
                            List<String>downList=new ArrayList<String>(WatchListUtil.getSZWatchListCode());
                            downList.removeAll(downCodes);
                            downCodes.addAll(downList);
                            codes.addAll(downCodes);
                            // Each section's callback starts its own quote refresh on the whole
                            // codes list.
                            new RefreshQuoteThread(WatchListAShareBmpFrag.this,codes).start();
                            return null;
                        }
                        @Override
                        public void errorResponse() {
                            codes.addAll(downCodes);
                            new RefreshQuoteThread(WatchListAShareBmpFrag.this,codes).start();
                        }
                    }, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL),"6", "13",sortField,sortOrder,0,downCodes.size(),downStr,"", true);

                // When both sections are empty, no callback will run, so the loading view is
                // hidden here.
                if(TextUtils.isEmpty(upStr)&&TextUtils.isEmpty(downStr)){
                    setLoadingVisibility(false);
                }
            }
        }.start();

    }

    @Override
    protected void refreshGridOrList() {
        // Both adapters are null after onDestroyView, so late handler messages must not touch
        // them.
        if(mStickyAdapter!=null) {
            // The grid gets the flat codes list, while the list view gets the two sections.
            mStickyAdapter.setTimes(timeStr);
            mStickyAdapter.setList(codes);
        }
        if(mPinnedHeaderAdapter!=null) {
            mPinnedHeaderAdapter.setTimes(timeStr);
            mPinnedHeaderAdapter.setList(sectionList);
        }

    }

    @Override
    public void setReturnData(String key,PorDataStruct pds,Map<String, Object> udMap) {
        WatchListUtil.setReturnDataForAshare(key, pds, udMap);
    }

    @Override
    public void _refreshUI(Message msg) {
        // REFRESH_UP_TIME and REFRESH_DOWN_TIME store the SH and SZ refresh times in slots 0 and 1 of
        // timeStr, matching the remark order. REFRESH_ADAPTER hides the loading view and redraws.
        switch (msg.what){
            case REFRESH_UP_TIME:
                if(isRefreshing) compeleteRefresh();
                upTimeStr= (String[]) msg.obj;
                // Slot 0 holds the SH time and slot 1 the SZ time, matching the order of
                // remarkStr.
                timeStr[0]= QuoteUtils.getAllRefreshTime(upTimeStr,"SH");
                break;
            case REFRESH_DOWN_TIME:
                if(isRefreshing) compeleteRefresh();
                downTimeStr= (String[]) msg.obj;
                timeStr[1]= QuoteUtils.getAllRefreshTime(downTimeStr,"SZ");
                break;
            case REFRESH_ADAPTER:
                setLoadingVisibility(false);
                refreshGridOrList();
                break;
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, the guide check runs and a screen name is set
            // for the current view mode.
            Guide.checkGuide(3);
            switch (WatchListUtil.AviewMode) {
                case WatchListUtil.BLOCK:
                    CommonUtils.setGAscreen("Portfolio_AWatchlist_grid");
                    break;
                case WatchListUtil.LIST:
                    CommonUtils.setGAscreen("Portfolio_AWatchlist_list");
                    break;
                case WatchListUtil.CHAR:
                    CommonUtils.setGAscreen("Portfolio_AWatchlist_chart");
                    break;
            }
        }
    }
    @Override
    public void getCodesAndStruct(){
        upCodes.clear();
        downCodes.clear();
        codes.clear();
        fieldList.clear();
        sectionList.clear();
        upCodes.addAll(WatchListUtil.getSHWatchListCode());
        downCodes.addAll( WatchListUtil.getSZWatchListCode());
        // Order "A" reverses both sections from the stored watchlist order, but codes still has SH
        // before SZ.
        if ("A".equals(WatchListUtil.myOrderSortOrder)) {
            Collections.reverse(upCodes);
            Collections.reverse(downCodes);
        }
        codes.addAll(upCodes);
        codes.addAll(downCodes);
        // Stores the list objects themselves, not copies, so later edits to upCodes and downCodes
        // show in the pinned list.
        sectionList.add(upCodes);
        sectionList.add(downCodes);
        for (String field : fieldID)
            fieldList.add(field);
        upStr=QuoteUtils.convertToString(upCodes);
        downStr=QuoteUtils.convertToString(downCodes);
        // upCodes.size() is the index in codes where the SZ codes begin; e.g. 3 SH and 2 SZ codes
        // give a boundary of 3.
        structureDataForSort(codes,upCodes.size());
    }
    @Override
    public void sendRequest() {

        // Chart mode uses the full A-share field URL; the grid and list modes use the stock URL.
        if(WatchListUtil.AviewMode== WatchListUtil.CHAR)
            fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_url, RequestCommand.UNDEFINE);
        else
            fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_stock_unexpand_url, RequestCommand.UNDEFINE);
        // A negative currentId reloads the stored watchlist order and refreshes at once; otherwise
        // the order comes from the server sort.
        if(currentId<0){
            getCodesAndStruct();
            new RefreshQuoteThread(this,codes).start();
        }else{
            sendSortRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        codes.clear();
        sectionList.clear();
        upCodes.clear();
        downCodes.clear();
        // The lists are emptied and the adapters notified before their references are set to null.
        resultMap.clear();
        mStickyAdapter.notifyDataSetChanged();
        mPinnedHeaderAdapter.notifyDataSetChanged();
        mGridView.setOnScrollListener(null);
        mPinnedListView.setOnScrollListener(null);
        swipe.setOnRefreshListener(null);
        swipe = null;
        mGridView=null;
        mPinnedListView=null;
        mStickyAdapter = null;
        mPinnedHeaderAdapter = null;
        clearListenerForTitle(view);
        // Saves the current sort so that the next initViews call can restore it through
        // findTitleAndSetClick.
        WatchListUtil.AWlSortField=sortField;
        WatchListUtil.AWlSortOrder=sortOrder;

    }
}
