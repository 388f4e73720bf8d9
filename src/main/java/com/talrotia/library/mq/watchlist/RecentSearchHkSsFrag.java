/*
 * Shows the recently searched Hong Kong symbols in a grid and a list, using one section that holds
 * every code. Only the first 50 codes form upCodes. Requests are started through the handler for
 * the view currently shown, and scroll events reach this fragment as the scroll listener. Deleting
 * a symbol also drops its TCP quote request and its entry in upList or downList. removeRequest
 * drops all remaining TCP requests and clears the tracking lists.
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
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentSearchHkSsFrag extends WatchlistScrollSsFrag {
    private LayoutInflater mInflater;
    private View view;
    /**
     * Copied into fieldList, which is passed again when TCP requests are removed, either for one
     * deleted symbol or for whole lists.
     */
    private String[] fieldID = {"1", "4", "3", "2", "34", "40", "36", "41", "42", "37", "38", "9", "10", "11", "12", "223", "286", "422", "49"};
    /**
     * Holds codes itself as its only section.
     */
    private List<List<String>> codesList = new ArrayList<List<String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
        mInflater = inflater;
        initViews();
        return createView(view);
    }

    private void initViews() {
        if (view != null) {
            // Set before getCodesAndStruct because the upCodes split reads it.
            UP_SIZE = 50;
            right[0] = true;
            right[1] = true;
            getCodesAndStruct();
            remarkStr = new String[]{CommonUtils.globalResources.getString(R.string.com_talrotia_hk_ss), CommonUtils.globalResources.getString(R.string.com_talrotia_hk_ss)};
            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mGridView.setHeadersIgnorePadding(true);
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mStickyAdapter.setRemarks(remarkStr);

            mGridView.setAdapter(mStickyAdapter);

            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
            mPinnedHeaderAdapter = new ExpandPortfolioAdapter(codesList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setIsPortflio(false);
            mPinnedHeaderAdapter.setRemarks(remarkStr);
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
                @Override
                public void delete(String symbol) {
                    // The list adapter's single section is codes itself, so the removal already
                    // shows there. upCodes and downCodes are re-split, so 55 codes minus one gives
                    // 50 upper and 4 lower codes.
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
                    WatchListUtil.editRecentSearch(codes, 0);
                    // Drops the TCP request for the removed symbol with the same field list. The
                    // symbol is then taken out of whichever tracking list holds it, so
                    // removeRequest does not remove it a second time.
                    RequestCommand.removeQuoteRequestTcp(symbol, fieldList);
                    if (upList.contains(symbol))
                        upList.remove(symbol);
                    else if (downList.contains(symbol))
                        downList.remove(symbol);
                }
            });

            View remarkHKEx = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex,
                    null);
            mPinnedListView.addFooterView(remarkHKEx);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            // Sets up swipe, which the pullable check right after reads.
            initPullToRefresh(view);
            if (swipe.getPullable()) {
                mGridView.setSwipe(swipe);
                mPinnedListView.setSwipe(swipe);
            }
            // Both views report scrolling to this fragment, and onDestroyView detaches it again.
            mGridView.setOnScrollListener(this);
            mPinnedListView.setOnScrollListener(this);
            showListViewOrGridView(WatchListUtil.viewMode);
        }
    }


    @Override
    public void _refreshUI(Message msg) {
        // The superclass handles the message first. Here the refresh is completed only while swipe
        // still exists, because onDestroyView sets it to null.
        super._refreshUI(msg);
        switch (msg.what) {
            case REFRESH_ADAPTER:
                if (isRefreshing && swipe != null)
                    compeleteRefresh();
                refreshGridOrList();
                setLoadingVisibility(false);
                break;
            case UIREADY:
                // When updateType is non-zero, the refresh control on the main watchlist fragment
                // is hidden once the UI is ready.
                if (SettingHelper.updateType != 0)
                    WatchListMainFM.instance.refresh.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void setReturnData(String cmd, PorDataStruct struct, Map<String, Object> params) {
        WatchListUtil.setReturnDataForHK(cmd, struct, params);
    }

    //hk
    @Override
    public void getCodesAndStruct() {
        codes.clear();
        codesList.clear();
        upCodes.clear();
        fieldList.clear();

        // Unlike the delete callback, this reload leaves downCodes untouched and fills only
        // upCodes, taking at most UP_SIZE codes.
        codes.addAll(WatchListUtil.getHKCodeHistory());
        if (codes.size() <= UP_SIZE) {
            upCodes.addAll(codes);
        } else {
            upCodes.addAll(codes.subList(0, UP_SIZE));
        }
        codesList.add(codes);

        for (String field : fieldID) {
            fieldList.add(field);
        }
        // One URL resource is used here whatever the view mode is.
        fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_hk_url, RequestCommand.UNDEFINE);
        structureDataForSort(codes, UP_SIZE);

    }

    @Override
    protected void refreshGridOrList() {
        if (mStickyAdapter != null)
            mStickyAdapter.setList(codes);
        if (mPinnedHeaderAdapter != null)
            mPinnedHeaderAdapter.setList(codesList);
    }

    @Override
    public void sendRequest() {
        // Posted to the handler so the visible view can be read there. In BLOCK mode the grid is
        // passed to getTempListWithCache together with codes, and the list is passed otherwise.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new RefreshMixQuoteThread(RecentSearchHkSsFrag.this, getTempListWithCache(WatchListUtil.viewMode == WatchListUtil.BLOCK ? mGridView : mPinnedListView, codes)).start();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the collections the adapters read, then notifies the adapters so they redraw
        // empty before the views are released.
        codes.clear();
        codesList.clear();
        resultMap.clear();
        mGridView.setOnScrollListener(null);
        mPinnedListView.setOnScrollListener(null);
        mStickyAdapter.notifyDataSetChanged();
        mPinnedHeaderAdapter.notifyDataSetChanged();
        mGridView = null;
        mPinnedListView = null;
        swipe = null;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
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
    public void removeRequest() {
        // After the superclass cleanup, each tracking list is unsubscribed only when it is
        // non-empty. All the tracking lists are then cleared so the next request starts from
        // nothing.
        super.removeRequest();
        if (upList.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(upList, fieldList);
        }
        if (downList.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(downList, fieldList);
        }
        lastUpList.clear();
        lastDownList.clear();
        upList.clear();
        downList.clear();
        curList.clear();
    }

}
