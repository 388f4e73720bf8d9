/*
 * Shows the watch list codes from WatchListUtil.getHKWatchListCode() as either a sticky-header
 * grid or a pinned-header list, and keeps their quotes and ordering current over TCP requests.
 * onCreateView builds both views; initViews loads the codes and wires the adapters,
 * pull-to-refresh and a delete callback. sendRequest either rebuilds the locally stored order
 * ("myOrder") and starts a RefreshMixQuoteThread, or asks the server to sort. A server reply
 * reaches handleSortStruct, and _refreshUI pushes the result to the adapters. The inherited codes
 * list is shared by reference with sectionList and both adapters, so it is edited in place rather
 * than replaced.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandPortfolioAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchListHkSsFrag extends WatchListTitleSortSsFrag {
    /**
     * Quote field identifiers; getCodesAndStruct copies them into fieldList, which is passed when
     * quote subscriptions are removed.
     */
    private String[] fieldID = new String[]{"1", "4", "3", "2", "34", "40", "36", "41", "42", "37", "38", "9", "10", "11", "12",
            "286", "223", "422", "49"};
    private View view;
    private LayoutInflater mInflater;
    /**
     * Holds a single section, the codes list object itself, so in-place edits to codes reach the
     * pinned list adapter without re-adding it.
     */
    List<List<String>> sectionList = new ArrayList<List<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
        mInflater = inflater;
        // The first column, "myOrder", is the sort field that means the user's own stored order
        // rather than a server sort.
        fields = new String[]{"myOrder", "1", "2", "34", "40", "36", "37", "38"};
        initRight();
        initViews();
        return createView(view);
    }

    /**
     * Sets only indices 0 and 1; other entries of the inherited array keep their current values.
     */
    private void initRight() {
        right[0] = true;
        right[1] = true;
    }


    /**
     * 初始化title数据以及相关监听事件，如刷新，以及pull to refresh刷新
     */
    private void initViews() {
        if (view != null) {
            // Must be set before getCodesAndStruct, which uses it to decide how many codes go into
            // upCodes.
            UP_SIZE = 50;

            // The sort field and order come from WatchListUtil, where onDestroyView saves them, so
            // the last sort survives the view being recreated.
            findTitleAndSetClick(view, WatchListUtil.HKWlSortField,
                    WatchListUtil.HKWlSortOrder);
            getCodesAndStruct();
            remarkStr = new String[]{CommonUtils.globalResources.getString(R.string.com_talrotia_hk_ss), CommonUtils.globalResources.getString(R.string.com_talrotia_tip_dl15)};

            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mGridView.setHeadersIgnorePadding(true);
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mStickyAdapter.setRemarks(remarkStr);
            mGridView.setAdapter(mStickyAdapter);
            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);

            initPullToRefresh(view);
            // The swipe view is handed to the grid and list only when pulling is enabled.
            if (swipe.getPullable()) {
                mGridView.setSwipe(swipe);
                mPinnedListView.setSwipe(swipe);
            }

            mPinnedHeaderAdapter = new ExpandPortfolioAdapter(sectionList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setRemarks(remarkStr);
            View remarkView = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
            mPinnedListView.addFooterView(remarkView);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            // The position argument is a code string, so codes.remove(Object) removes that code by
            // value, not by index.
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
                @Override
                public void delete(String position) {
                    codes.remove(position);
                    upCodes.clear();
                    downCodes.clear();
                    int size = codes.size();
                    // The list is split again after each deletion: with 51 codes left, upCodes
                    // gets the first 50 and downCodes the last one.
                    if (size <= UP_SIZE) {
                        upCodes.addAll(codes);
                    } else {
                        upCodes.addAll(codes.subList(0, UP_SIZE));
                        downCodes.addAll(codes.subList(UP_SIZE, size));
                    }

                    // Every code in the first block is put back into section 0.
                    for (int i = 0; i < upCodes.size(); i++) {
                        ((PorDataStruct) resultMap.get(upCodes.get(i))).setSection(0);
                    }
                    // The shortened list is saved first, then that code's quote subscription is
                    // dropped and it is taken out of whichever tracking list held it.
                    WatchListUtil.editWatchList(codes, 0);
                    RequestCommand.removeQuoteRequestTcp(position, fieldList);
                    if (upList.contains(position)) {
                        upList.remove(position);
                    } else if (downList.contains(position)) {
                        downList.remove(position);
                    }
                }
            });
            mGridView.setOnScrollListener(this);
            mPinnedListView.setOnScrollListener(this);

            showListViewOrGridView(WatchListUtil.viewMode);
        }
    }

    @Override
    public void sendSortRequest() {
        // The sort request runs on a new thread, not on the thread that called sendSortRequest.
        new Thread() {
            @Override
            public void run() {
                super.run();
                CodeStr = QuoteUtils.convertToStringWithSome(codes);
                // Any earlier sort subscription is cancelled with the field it was sent with
                // before a new one is made.
                if (seqNo != -1) {
                    RequestCommand.removeSortRequestTcp("6", seqNo, lastSortField);
                }
                try {
                    // The request covers the whole list, from 0 to codes.size(). The returned
                    // seqNo is what handleSortStruct later matches; an empty list sends nothing
                    // and just hides the loading indicator.
                    if (codes.size() > 0) {
                        seqNo = RequestCommand.sendSortRequestTcp("6", seqNo,
                                commandType, "0", sortField, sortOrder, 0, codes.size(), "", "", CodeStr);
                    } else {
                        setLoadingVisibility(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadingVisibility(false);
                }

            }
        }.start();
    }

    @Override
    public void getCodesAndStruct() {
        upCodes.clear();
        sectionList.clear();
        codes.clear();
        fieldList.clear();
        codes.addAll(WatchListUtil.getHKWatchListCode());
        // Order "A" reverses the stored order.
        if ("A".equals(WatchListUtil.myOrderSortOrder)) {
            Collections.reverse(codes);
        }
        sectionList.add(codes);
        // upCodes is filled here only when the whole list fits in UP_SIZE; otherwise it stays
        // empty and structureDataForSort receives the limit.
        if (codes.size() <= UP_SIZE) {
            upCodes.addAll(codes);
        }
        for (String s : fieldID) {
            fieldList.add(s);
        }


        structureDataForSort(codes, UP_SIZE);
    }

    @Override
    protected void refreshGridOrList() {
        // Adapter updates are posted to mHandler, so callers on worker threads can call this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStickyAdapter != null) {
                    mStickyAdapter.setTimes(timeStr);

                    mStickyAdapter.setList(codes);
                }
                if (mPinnedHeaderAdapter != null) {
                    mPinnedHeaderAdapter.setTimes(timeStr);
                    mPinnedHeaderAdapter.setList(sectionList);
                }
            }
        });
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case UIREADY:
                // For "myOrder" the order shown comes from WatchListUtil.myOrderSortOrder, not
                // from sortOrder.
                changeFieldAndOrder(sortField, "myOrder".equals(sortField) ? WatchListUtil.myOrderSortOrder : sortOrder);
                if (SettingHelper.updateType != 0) {
                    WatchListMainFM.instance.refresh.setVisibility(View.GONE);
                }
                // 第一次提示长按节
                if (!CommonUtils.isJumpToEdit)
                    Guide.checkGuide(3);
                break;
            case REFRESH_ADAPTER:
                // The pull-to-refresh animation is ended only when a refresh is in progress and
                // the swipe view still exists.
                if (isRefreshing && swipe != null) {
                    compeleteRefresh();
                }
                refreshGridOrList();
                setLoadingVisibility(false);
                break;
        }
    }

    @Override
    public void setReturnData(String s, PorDataStruct struct, Map<String, Object> map) {
        WatchListUtil.setReturnDataForHK(s, struct, map);
    }

    @Override
    public void sendRequest() {
        // Local order: the server sort is cancelled, the stored list is reloaded, and quotes are
        // fetched for the codes of whichever view the current mode shows.
        if (sortField.equals("myOrder")) {
            resetMyOrderList();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    RefreshMixQuoteThread mThread = new RefreshMixQuoteThread(WatchListHkSsFrag.this, getTempListWithCache(WatchListUtil.viewMode == WatchListUtil.BLOCK ? mGridView : mPinnedListView, codes));
                    mThread.start();
                }
            });

        } else {
            sendSortRequest();
        }
    }

    /**
     * Unlike getCodesAndStruct, this puts every code into upCodes whatever UP_SIZE is, and leaves
     * fieldList untouched.
     */
    private void resetMyOrderList() {
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", seqNo, lastSortField);
            // Resetting to -1 marks that no server sort is active, so later calls skip the
            // removal.
            seqNo = -1;
        }
        upCodes.clear();
        sectionList.clear();
        codes.clear();
        codes.addAll(WatchListUtil.getHKWatchListCode());
        if ("A".equals(WatchListUtil.myOrderSortOrder)) {
            Collections.reverse(codes);
        }
        upCodes.addAll(codes);
        sectionList.add(codes);
        refreshGridOrList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        codes.clear();
        sectionList.clear();
        upCodes.clear();
        downCodes.clear();
        resultMap.clear();
        // The adapters are notified of the cleared data before they and the views are set to null.
        mStickyAdapter.notifyDataSetChanged();
        mPinnedHeaderAdapter.notifyDataSetChanged();
        mGridView.setOnScrollListener(null);
        mPinnedListView.setOnScrollListener(null);
        swipe.setOnRefreshListener(null);
        swipe = null;
        mGridView = null;
        mPinnedListView = null;
        mStickyAdapter = null;
        mPinnedHeaderAdapter = null;
        clearListenerForTitle(view);
        // Saves the sort state that initViews reads back on the next creation.
        WatchListUtil.HKWlSortField = sortField;
        WatchListUtil.HKWlSortOrder = sortOrder;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a screen name that matches the current view mode; other modes record nothing.
        if (isVisibleToUser) {
            switch (WatchListUtil.viewMode) {
                case WatchListUtil.BLOCK:
                    CommonUtils.setGAscreen("Portfolio_HKWatchlist_grid");
                    break;
                case WatchListUtil.LIST:
                    CommonUtils.setGAscreen("Portfolio_HKWatchlist_list");
                    break;
                case WatchListUtil.CHAR:
                    CommonUtils.setGAscreen("Portfolio_HKWatchlist_chart");
                    break;
            }
        }
    }

    @Override
    public void handleSortStruct(SortStruct struct, HashMap<String, Object> postMap) {
        super.handleSortStruct(struct, postMap);
        // Replies whose sequence number differs from the latest request are ignored as stale.
        if (struct.getSeqNo() == seqNo) {
            codes.clear();
            upCodes.clear();
            for (String code : struct.getList()) {
                this.codes.add(code);
            }
            // Codes missing from the server result are appended in stored order. Example: stored
            // [A, B, C] and server [C, A] give codes [C, A, B].
            List<String> clone = new ArrayList<>(WatchListUtil.getHKWatchListCode());
            clone.removeAll(codes);
            codes.addAll(clone);
            upCodes.addAll(codes);
            // Quotes are then requested for the codes of the view the current mode shows, using
            // the new order.
            RefreshMixQuoteThread mThread = new RefreshMixQuoteThread(WatchListHkSsFrag.this, getTempListWithCache(WatchListUtil.viewMode == WatchListUtil.BLOCK ? mGridView : mPinnedListView, codes));
            mThread.start();
        }


    }

    /**
     * Cancels the sort subscription with the current sortField, drops quote subscriptions for both
     * blocks, and empties every tracking list.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", seqNo, sortField);
            seqNo = -1;
        }
        if (upList.size() > 0)
            RequestCommand.removeQuoteRequestTcp(upList, fieldList);
        if (downList.size() > 0)
            RequestCommand.removeQuoteRequestTcp(downList, fieldList);
        lastUpList.clear();
        lastDownList.clear();
        upList.clear();
        downList.clear();
        curList.clear();

    }
}
