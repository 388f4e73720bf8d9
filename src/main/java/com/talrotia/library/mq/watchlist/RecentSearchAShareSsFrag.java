/*
 * Shows recent A-share searches in a grid or pinned list, and lets each market be served by TCP
 * quote requests when the configuration marks it as Ss. initRight runs before initViews and sets
 * right[] and whichOnTop. right[] is indexed by section position, so when only Shenzhen is Ss its
 * codes become the top section and right[0] refers to them. getCodesAndStruct, the remark labels,
 * upParams/downParams and the delete callback all follow that same swapped order. sendRequest
 * posts a RefreshMixQuoteThread through mHandler, and removeRequest drops TCP requests for
 * permitted sections and empties the tracking lists.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandPortfolioAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentSearchAShareSsFrag extends WatchlistScrollSsFrag {

    private View view;
    private LayoutInflater mInflater;
    /**
     * Copied into fieldList, which is also passed with every removeQuoteRequestTcp call.
     */
    private String[] fieldID=new String[]{"1","4","3","2","34","40","36","41","42","37","38","9","10","11","12","327","315","286","422"};
    private List<List<String>> sectionList=new ArrayList<List<String>>();
    /**
     * Market of the top section; only SH or SZ is ever assigned.
     */
    private final String SH = "1";
    private final String SZ = "2";
    private String whichOnTop = SH;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
        mInflater = inflater;
        // initRight must come first because initViews reads right[] and whichOnTop.
        initRight();
        initViews();
        return createView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            switch (WatchListUtil.AviewMode) {
                case WatchListUtil.BLOCK:
                    CommonUtils.setGAscreen("Portfolio_ARecentSearch_grid");
                    break;
                case WatchListUtil.LIST:
                    CommonUtils.setGAscreen("Portfolio_ARecentSearch_list");
                    break;
                case WatchListUtil.CHAR:
                    CommonUtils.setGAscreen("Portfolio_ARecentSearch_chart");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void removeRequest(){
        super.removeRequest();
        // right[0] guards upList, the top section, whichever market it holds; right[1] guards
        // downList.
        if (upList.size() > 0 && right[0]) {
            RequestCommand.removeQuoteRequestTcp(upList,fieldList);
        }
        if (downList.size() > 0 && right[1]) {
            RequestCommand.removeQuoteRequestTcp(downList,fieldList);
        }
        // The tracking lists are cleared even when no removal was sent, so the next request starts
        // from empty.
        lastUpList.clear();
        lastDownList.clear();
        upList.clear();
        downList.clear();
        curList.clear();
    }

    /**
     * There are three cases. If SH is Ss, SH goes on top with right[0] true, and right[1] is true
     * only if SZ is also Ss. If only SZ is Ss, SZ goes on top with right[0] true and right[1]
     * false. If neither is Ss, SH stays on top and right[] is left as it was.
     */
    private void initRight() {
        if (ConfigurationUtils.isShQuoteTypeSs()) {
            right[0] = true;
            whichOnTop = SH;
            if (ConfigurationUtils.isSzQuoteTypeSs()) {
                right[1] = true;
            }
        } else if (ConfigurationUtils.isSzQuoteTypeSs()) {
            right[0] = true;
            right[1] = false;
            whichOnTop = SZ;
        } else {
            whichOnTop = SH;
        }

    }

    private void initViews() {
        if (view != null) {
            // Labels follow section order. With SH on top, each section gets its Ss label when
            // permitted and the RT or DL label otherwise. With SZ on top, the labels are SZ Ss
            // then SH RT.
            remarkStr = new String[2];
            UP_SIZE = 20;
            DOWN_SIZE = 20;
            if (whichOnTop.equals(SH)) {
                if (right[0]) {
                    remarkStr[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_sh_ss);
                } else {// 第一块无权限用rt
                    remarkStr[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_sh_rt);
                }
                if (right[1]) {
                    remarkStr[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_sz_ss);
                } else {
                    remarkStr[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_sz_dl);
                }
                upParams = RequestCommand.RT;
                downParams = RequestCommand.DL;
            } else {
                remarkStr[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_sz_ss);
                remarkStr[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_sh_rt);
                // With SZ on top the parameters swap too, so DL goes with the top section and RT
                // with the bottom.
                upParams = RequestCommand.DL;
                downParams = RequestCommand.RT;
            }
            getCodesAndStruct();
            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mStickyAdapter.setType(1);
            mStickyAdapter.setRemarks(remarkStr);
            mGridView.setHeadersIgnorePadding(true);
            mGridView.setAdapter(mStickyAdapter);

            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
            initPullToRefresh(view);
            // Pull to refresh is bound only when the layout is pullable or some market that is not
            // Ss has history. For example, both markets Ss with pullable false leaves the views
            // and the listener unbound.
            if(swipe.getPullable()
                    || (!ConfigurationUtils.isShQuoteTypeSs() && WatchListUtil.getSHCodeHistory().size() != 0)
                    || (!ConfigurationUtils.isSzQuoteTypeSs() && WatchListUtil.getSZCodeHistory().size() != 0)){
                mGridView.setSwipe(swipe);
                mPinnedListView.setSwipe(swipe);
                swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isRefreshing = true;
                        performRequest();
                    }
                });
            }

            mPinnedHeaderAdapter = new ExpandPortfolioAdapter(sectionList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setType(1);
            mPinnedHeaderAdapter.setRemarks(remarkStr);
            mPinnedHeaderAdapter.setIsPortflio(false);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            mGridView.setVisibility(View.GONE);
            mPinnedListView.setVisibility(View.VISIBLE);
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
                @Override
                public void delete(String code) {
                    codes.remove(code);
                    if(upCodes.contains(code)){
                        upCodes.remove(code);
                    }else if(downCodes.contains(code)){
                        downCodes.remove(code);
                    }
                    int check= CommonUtils.checkCodevalid(code);
                    if(check == CommonUtils.TYPE_SH){
                        // When only SZ is Ss the sections are swapped, so SH codes sit in
                        // downCodes and SZ codes in upCodes. Each branch writes back the list
                        // holding the code's market, tagged 1 for SH or 2 for SZ.
                        if(ConfigurationUtils.isSzQuoteTypeSs()&&!ConfigurationUtils.isShQuoteTypeSs()){
                            WatchListUtil.editRecentSearch(downCodes, 1);
                        }else{
                            WatchListUtil.editRecentSearch(upCodes, 1);
                        }
                    }
                    else if(check == CommonUtils.TYPE_SZ){
                        if(ConfigurationUtils.isSzQuoteTypeSs()&&!ConfigurationUtils.isShQuoteTypeSs()){
                            WatchListUtil.editRecentSearch(upCodes, 2);
                        }else{
                            WatchListUtil.editRecentSearch(downCodes, 2);
                        }
                    }
                    // Only codes of an Ss market were requested over TCP, so only they are removed
                    // there and dropped from upList or downList.
                    if((check == CommonUtils.TYPE_SH&&ConfigurationUtils.isShQuoteTypeSs())||
                            (check == CommonUtils.TYPE_SZ&&ConfigurationUtils.isSzQuoteTypeSs())){
                        RequestCommand.removeQuoteRequestTcp(code, fieldList);
                        if(upList.contains(code)){
                            upList.remove(code);
                        }else if(downList.contains(code)){
                            downList.remove(code);
                        }
                    }
                }
            });
            mGridView.setOnScrollListener(this);
            mPinnedListView.setOnScrollListener(this);
            showListViewOrGridView(WatchListUtil.AviewMode);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        // The base class handles the message first; the cases below add to that.
        super._refreshUI(msg);
        switch(msg.what){
            case UIREADY:
                // The main fragment's refresh button is hidden when updateType is nonzero and each
                // market is either Ss or has no history. For example, SH Ss with empty SZ history
                // hides it, while any non-Ss market with history shows it.
                if ((SettingHelper.updateType != 0) && (ConfigurationUtils.isShQuoteTypeSs() || WatchListUtil.getSHCodeHistory().size() == 0) && (ConfigurationUtils.isSzQuoteTypeSs() || WatchListUtil.getSZCodeHistory().size() == 0))
                    WatchListMainFM.instance.refresh.setVisibility(View.GONE);
                else
                    WatchListMainFM.instance.refresh.setVisibility(View.VISIBLE);
                break;
            case REFRESH_UP_TIME:
                if(isRefreshing){
                    compeleteRefresh();
                }
                upTimeStr=(String[])msg.obj;
                timeStr[0] = QuoteUtils.getAllRefreshTime(upTimeStr,"SH");
                break;
            case REFRESH_DOWN_TIME:
                if (isRefreshing) {
                    compeleteRefresh();
                }
                downTimeStr=(String[])msg.obj;
                timeStr[1] = QuoteUtils.getAllRefreshTime(downTimeStr,"SZ");
                break;
            case REFRESH_ADAPTER:
                // Stops the pull spinner before redrawing, and only when swipe exists.
                if (isRefreshing && swipe != null)
                    compeleteRefresh();
                refreshGridOrList();
                setLoadingVisibility(false);
                break;
        }
    }

    @Override
    public void setReturnData(String res, PorDataStruct data,Map<String, Object> resultMap) {
        WatchListUtil.setReturnDataForAshare(res, data, resultMap);
    }

    @Override
    public void getCodesAndStruct() {
        upCodes.clear();
        downCodes.clear();
        codes.clear();
        // resultMap is null-checked here, unlike in onDestroyView.
        if (resultMap != null)
            resultMap.clear();
        fieldList.clear();
        sectionList.clear();
        // Uses the same condition as initRight, so when only SZ is Ss its history fills upCodes.
        if (ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs()) {
            upCodes.addAll(WatchListUtil.getSZCodeHistory());
            downCodes.addAll(WatchListUtil.getSHCodeHistory());
        } else {
            upCodes.addAll(WatchListUtil.getSHCodeHistory());
            downCodes.addAll(WatchListUtil.getSZCodeHistory());
        }
        codes.addAll(upCodes);
        codes.addAll(downCodes);
        sectionList.add(upCodes);
        sectionList.add(downCodes);
        for (String field : fieldID) {
            fieldList.add(field);
        }
        // fieldStr is set once here whatever the view mode.
        fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_url,RequestCommand.UNDEFINE);
        // upCodes.size() is the index in codes where the bottom section's entries begin.
        structureDataForSort(codes,upCodes.size());
    }
    protected void refreshGridOrList(){
        // Each adapter is null-checked, so a redraw with an adapter not yet built skips it.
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
        // The thread is started from mHandler's thread. Its code list comes from
        // getTempListWithCache, given the grid in BLOCK mode and the pinned list in any other
        // mode.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                new RefreshMixQuoteThread(RecentSearchAShareSsFrag.this, getTempListWithCache(WatchListUtil.AviewMode == WatchListUtil.BLOCK ? mGridView : mPinnedListView,codes)).start();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        codes.clear();
        sectionList.clear();
        upCodes.clear(); downCodes.clear();
        resultMap.clear();
        mStickyAdapter.notifyDataSetChanged();
        mPinnedHeaderAdapter.notifyDataSetChanged();
        // On teardown the main refresh button is hidden when neither market is Ss and updateType
        // is nonzero.
        if(!ConfigurationUtils.isShQuoteTypeSs() && !ConfigurationUtils.isSzQuoteTypeSs() && SettingHelper.updateType != 0){
            WatchListMainFM.instance.refresh.setVisibility(View.GONE);
        }
    }

}
