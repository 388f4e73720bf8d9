/*
 * Shows the user's Shanghai and Shenzhen A-share watch list in two sections, either as a
 * sticky-header grid or as a pinned-header list, and keeps each section sorted and quoted.
 * onCreateView sets the request fields, decides from the quote permissions which exchange goes on
 * top, then builds the views and code lists. Sorting by "myOrder" rebuilds the lists from the
 * stored watch lists; any other field goes through sendSortRequest, which uses a TCP sort
 * subscription for a permitted section and an HTTP request otherwise. Replies arrive in
 * handleSortStruct or the HTTP callbacks, which rebuild codes as upCodes followed by downCodes and
 * start a quote refresh. codes, upCodes, downCodes and sectionList are handed to the adapters, so
 * they are cleared and refilled in place.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资组合A股
 */

public class WatchListASharesSsFrag extends WatchListTitleSortSsFrag {
    /**
     * Only compared with whichOnTop by equals, to pick which exchange fills the top section.
     */
    private final String SH = "1";// 上證
    private final String SZ = "2";// 深證

    /**
     * Copied into fieldList by each initMyOrderList call; fieldList is then passed when quote
     * subscriptions are removed.
     */
    private String[] fieldID = {"1", "4", "3", "2", "34", "40", "36", "41", "42", "315", "37", "38", "9", "10", "11", "12", "327", "286", "422"};
    /**
     * After initMyOrderList it holds exactly two entries, the upCodes and downCodes list objects
     * themselves, so refilling either list in place also changes its section here.
     */
    List<List<String>> sectionList = new ArrayList<>();// 上證、深證

    private LayoutInflater mInflater;
    private View view;

    /**
     * Becomes SZ only when Shenzhen has permission and Shanghai does not; every other case keeps
     * Shanghai on top.
     */
    private String whichOnTop = SH;

    /**
     * upStr and downStr go to the HTTP sort request, the 4ss variants to the TCP one;
     * sendSortRequest skips a section whose string is empty.
     */
    String upStr, downStr, upStr4ss, downStr4Ss;
    /**
     * -1 means no TCP sort subscription is held for that section; otherwise it is the number
     * returned by sendSortRequestTcp, which handleSortStruct matches against replies.
     */
    int upSeqNo = -1, downSeqNo = -1;

    /**
     * Starting empty means sendSortRequest sends nothing until initMyOrderList has filled the
     * strings.
     */
    public WatchListASharesSsFrag() {
        upStr = "";
        downStr = "";
        upStr4ss = "";
        downStr4Ss = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
        mInflater = inflater;

        fields = new String[]{"myOrder", "1", "2", "34", "40", "36", "37", "38"};//请求字段
        // initRight must run first because initViews reads right and whichOnTop to choose labels
        // and request parameters.
        initRight();
        initViews();
        return createView(view);
    }

    /**
     * Sets the permission flags per section: both exchanges gives right[0] and right[1] true with
     * Shanghai on top; Shanghai only sets right[0] and leaves right[1] as it was; Shenzhen only
     * puts Shenzhen on top with right[0] true and right[1] false; neither leaves both flags
     * untouched.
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
        } else {// 如果双权限都没有
            whichOnTop = SH;
        }
    }

    private void initViews() {
        if (view != null) {
            remarkStr = new String[2];
            UP_SIZE = 20;
            DOWN_SIZE = 20;
            // Each section's remark text follows its own right flag, so a section without
            // permission gets the alternative label.
            if (whichOnTop.equals(SH)) {// 上期所为上证，下期所为深证
                if (right[0])
                    remarkStr[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_sh_ss);
                else
                    remarkStr[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_sh_rt);
                if (right[1])
                    remarkStr[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_sz_ss);
                else
                    remarkStr[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_sz_dl);

                // With Shanghai on top the top section uses RT and the bottom DL; the
                // Shenzhen-on-top branch swaps them.
                upParams = RequestCommand.RT;
                downParams = RequestCommand.DL;
            } else {// 上期所为深证，下期所为上证
                // This branch is reached only in the Shenzhen-only case, so the labels are fixed
                // without checking right.
                remarkStr[0] = CommonUtils.globalResources.getString(R.string.com_talrotia_sz_ss);
                remarkStr[1] = CommonUtils.globalResources.getString(R.string.com_talrotia_sh_rt);
                upParams = RequestCommand.DL;
                downParams = RequestCommand.RT;
            }

            //设置sort的监听器
            findTitleAndSetClick(view, WatchListUtil.AWlSortField, WatchListUtil.AWlSortOrder);

            // Fills codes and sectionList before the adapters below are created with them.
            getCodesAndStruct();

            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mStickyAdapter.setType(1);
            mStickyAdapter.setRemarks(remarkStr);
            mGridView.setHeadersIgnorePadding(true);
            mGridView.setAdapter(mStickyAdapter);

            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
            mPinnedHeaderAdapter = new ExpandPortfolioAdapter(sectionList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setType(1);
            initPullToRefresh(view);
            // Pull-to-refresh is wired when the layout allows pulling, or when an exchange without
            // permission still has codes in its watch list; _refreshUI uses the same test for the
            // refresh button.
            if (swipe.getPullable() == true || (!ConfigurationUtils.isShQuoteTypeSs() && WatchListUtil.getSHWatchListCode().size() != 0) || (!ConfigurationUtils.isSzQuoteTypeSs() && WatchListUtil.getSZWatchListCode().size() != 0)) {
                mGridView.setSwipe(swipe);
                mPinnedListView.setSwipe(swipe);
                swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // isRefreshing lets the REFRESH_ADAPTER case end the pull animation only
                        // for a refresh the user started.
                        isRefreshing = true;
                        performRequest();
                    }
                });
            }

            mPinnedHeaderAdapter.setRemarks(remarkStr);
            View v = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
            mPinnedListView.addFooterView(v);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            // On delete the code leaves codes and whichever section held it, then that section is
            // saved back under exchange 1 or 2. Which section holds an exchange depends on who is
            // on top: with Shenzhen-only permission a Shanghai code lives in downCodes, so
            // editWatchList(downCodes, 1) is used.
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {//回调删除
                @Override
                public void delete(String code) {
                    codes.remove(code);
                    if (upCodes.contains(code))
                        upCodes.remove(code);
                    else if (downCodes.contains(code))
                        downCodes.remove(code);

                    int type = CommonUtils.checkCodevalid(code);
                    if (type == CommonUtils.TYPE_SH) {
                        if (ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs())
                            WatchListUtil.editWatchList(downCodes, 1);
                        else
                            WatchListUtil.editWatchList(upCodes, 1);
                    } else if (type == CommonUtils.TYPE_SZ) {
                        if (ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs())
                            WatchListUtil.editWatchList(upCodes, 2);
                        else
                            WatchListUtil.editWatchList(downCodes, 2);
                    }
                    // Only codes of a permitted exchange have a TCP quote subscription, so only
                    // those are unsubscribed and dropped from upList or downList.
                    if ((type == CommonUtils.TYPE_SH && ConfigurationUtils.isShQuoteTypeSs()) || (type == CommonUtils.TYPE_SZ && ConfigurationUtils.isSzQuoteTypeSs())) {
                        RequestCommand.removeQuoteRequestTcp(code, fieldList);
                        if (upList.contains(code))
                            upList.remove(code);
                        else if (downList.contains(code))
                            downList.remove(code);
                    }
                }
            });
            mGridView.setOnScrollListener(this);
            mPinnedListView.setOnScrollListener(this);
            // Shows the grid or the list according to the saved view mode.
            showListViewOrGridView(WatchListUtil.AviewMode);
        }

    }


    @Override
    public void sendSortRequest() {
        // Runs on a new thread; each non-empty section either replaces its TCP sort subscription
        // or sends an HTTP sort request whose callback merges the result.
        new Thread() {
            public void run() {
                super.run();
                // Posted before the requests go out, so it runs ahead of the replies that refill
                // codes: handleSortStruct comes through mHandler, handleCodes on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        codes.clear();
                    }
                });
                if (!TextUtils.isEmpty(upStr)) {
                    if (right[0]) {
                        if (upSeqNo != -1) RequestCommand.removeSortRequestTcp("6", upSeqNo, lastSortField);
                        // The old number is passed in and the returned one replaces it, so
                        // handleSortStruct only matches replies for the latest request.
                        upSeqNo = RequestCommand.sendSortRequestTcp("6", upSeqNo, commandType, "13", sortField, sortOrder, 0, upCodes.size(), "", "", upStr4ss);
                    } else
                        RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
                            @Override
                            public String handleCodes(String result) {//利用网络返回的结果
                                codes.clear();
                                upCodes.clear();
                                // Server order comes first, then any watch-list codes missing from
                                // the reply are appended in stored order. Example: watch list [A,
                                // B, C] and reply "C,A" give upCodes [C, A, B].
                                upCodes.addAll(QuoteUtils.convertStringToList(result, ","));
                                // The top section reaches this HTTP path only while right[0] is
                                // false, and the Shanghai watch list is used for it.
                                List<String> list = new ArrayList<>(WatchListUtil.getSHWatchListCode());
                                list.removeAll(upCodes);
                                upCodes.addAll(list);
                                codes.addAll(upCodes);
                                codes.addAll(downCodes);
                                // The grid or the list, whichever the view mode shows, is passed
                                // so quotes are fetched for the merged order.
                                new RefreshMixQuoteThread(WatchListASharesSsFrag.this, getTempListWithCache((WatchListUtil.AviewMode == WatchListUtil.BLOCK) ? mGridView : mPinnedListView, codes)).start();
                                return null;
                            }

                            @Override
                            public void errorResponse() {

                            }
                        }, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "13", sortField, sortOrder, 0, upCodes.size(), upStr, "", false);
                }
                if (!TextUtils.isEmpty(downStr)) {
                    String url;
                    if (right[1]) {
                        RequestCommand.removeSortRequestTcp("6", downSeqNo, lastSortField);
                        downSeqNo = RequestCommand.sendSortRequestTcp("6", downSeqNo, commandType, "13", sortField, sortOrder, 0, downCodes.size(), "", "", downStr4Ss);
                    } else {
                        // Inside this branch right[1] is false, so the choice rests on Shenzhen
                        // permission: in the Shenzhen-only case the bottom section is Shanghai and
                        // uses the RT URL, matching downParams from initViews; otherwise DL.
                        url = (ConfigurationUtils.isSzQuoteTypeSs() && !right[1]) ? CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT) : CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
                        RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
                            @Override
                            public String handleCodes(String result) {
                                codes.clear();
                                downCodes.clear();
                                downCodes.addAll(QuoteUtils.convertStringToList(result, ","));
                                // The bottom section holds Shanghai codes when Shenzhen is on top,
                                // else Shenzhen codes, so the missing codes are taken from that
                                // watch list.
                                List<String> list = new ArrayList<>((ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs()) ? WatchListUtil.getSHWatchListCode() : WatchListUtil.getSZWatchListCode());
                                list.removeAll(downCodes);
                                downCodes.addAll(list);
                                codes.addAll(upCodes);
                                codes.addAll(downCodes);
                                new RefreshMixQuoteThread(WatchListASharesSsFrag.this, getTempListWithCache((WatchListUtil.AviewMode == WatchListUtil.BLOCK) ? mGridView : mPinnedListView, codes)).start();
                                // Only the bottom section's HTTP result posts REFRESH_ADAPTER, which ends
                                // the pull-to-refresh and hides the loading view.
                                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                                return null;
                            }

                            @Override
                            public void errorResponse() {
                                // On failure the sections keep their order, and the adapter
                                // refresh is still posted so the loading view and pull animation
                                // end.
                                codes.clear();
                                codes.addAll(upCodes);
                                codes.addAll(downCodes);
                                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                            }
                        }, url, "6", "13", sortField, sortOrder, 0, downCodes.size(), downStr, "", false);

                    }
                }
            }
        }.start();
    }

    @Override
    protected void refreshGridOrList() {
        // Adapter updates go through mHandler whatever thread calls this; both adapters are
        // null-checked because onDestroyView sets them to null.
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
    public void setReturnData(String s, PorDataStruct struct, Map<String, Object> map) {
        // Parsing of returned quote data is left to WatchListUtil.setReturnDataForAshare.
        WatchListUtil.setReturnDataForAshare(s, struct, map);
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case UIREADY:
                // For "myOrder" the saved myOrderSortOrder is shown instead of sortOrder.
                changeFieldAndOrder(sortField, "myOrder".equals(sortField) ? WatchListUtil.myOrderSortOrder : sortOrder);
                // The refresh button shows when updateType is 0 or when an exchange without
                // permission still has codes in its watch list.
                if (SettingHelper.updateType == 0 || (!ConfigurationUtils.isShQuoteTypeSs() && WatchListUtil.getSHWatchListCode().size() != 0) || (!ConfigurationUtils.isSzQuoteTypeSs() && WatchListUtil.getSZWatchListCode().size() != 0))
                    WatchListMainFM.instance.refresh.setVisibility(View.VISIBLE);
                else
                    WatchListMainFM.instance.refresh.setVisibility(View.GONE);

                Guide.checkGuide(3);
                break;
            case REFRESH_UP_TIME://更新上方时间
                upTimeStr = (String[]) msg.obj;
                // The top time label is named for the exchange on top: SZ only in the
                // Shenzhen-only case.
                timeStr[0] = QuoteUtils.getAllRefreshTime(upTimeStr, (ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs()) ? "SZ" : "SH");
                break;
            case REFRESH_DOWN_TIME://更新下方时间
                downTimeStr = (String[]) msg.obj;
                // The bottom label uses the opposite exchange to the top one.
                timeStr[1] = QuoteUtils.getAllRefreshTime(downTimeStr, (ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs()) ? "SH" : "SZ");
                break;
            case REFRESH_ADAPTER:
                if (isRefreshing && swipe != null) {
                    compeleteRefresh();
                }
                refreshGridOrList();
                setLoadingVisibility(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void getCodesAndStruct() {
        // Rebuilds the sections from the watch lists, then passes the merged codes with the top
        // section's length to structureDataForSort.
        initMyOrderList();
        structureDataForSort(codes, upCodes.size());
    }

    @Override
    public void sendRequest() {
        // Chart mode asks for one field set, grid and list another.
        if (WatchListUtil.AviewMode == WatchListUtil.CHAR)
            fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_url, RequestCommand.UNDEFINE);
        else fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_stock_unexpand_url, RequestCommand.UNDEFINE);
        // Own order needs no server sort, so any sort subscriptions are dropped and quotes are
        // refreshed for the stored order.
        if (sortField.equals("myOrder")) {
            resetToMyOrderList();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    new RefreshMixQuoteThread(WatchListASharesSsFrag.this, getTempListWithCache((WatchListUtil.AviewMode == WatchListUtil.BLOCK) ? mGridView : mPinnedListView, codes)).start();
                }
            });
        } else sendSortRequest();
    }

    private void resetToMyOrderList() {
        // Subscriptions are removed under lastSortField, the field they were made with, and the
        // numbers reset to -1 so removeRequest and handleSortStruct ignore them.
        if (!TextUtils.isEmpty(upStr) && right[0] && upSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", upSeqNo, lastSortField);
            upSeqNo = -1;
        }
        if (!TextUtils.isEmpty(downStr) && right[1]) {
            RequestCommand.removeSortRequestTcp("6", downSeqNo, lastSortField);
            downSeqNo = -1;
        }

        initMyOrderList();
        refreshGridOrList();
    }

    /**
     * Rebuilds every shared list from the stored watch lists: exchange on top into upCodes, the
     * other into downCodes, both reversed when myOrderSortOrder is "A". Example: stored [A, B, C]
     * becomes [C, B, A]; codes is then upCodes followed by downCodes.
     */
    private void initMyOrderList() {
        upCodes.clear();
        downCodes.clear();
        codes.clear();
        sectionList.clear();

        // Cleared first so repeated calls do not duplicate the fieldID entries.
        fieldList.clear();
        if (ConfigurationUtils.isSzQuoteTypeSs() && !ConfigurationUtils.isShQuoteTypeSs()) {
            upCodes.addAll(WatchListUtil.getSZWatchListCode());
            downCodes.addAll(WatchListUtil.getSHWatchListCode());
        } else {
            upCodes.addAll(WatchListUtil.getSHWatchListCode());
            downCodes.addAll(WatchListUtil.getSZWatchListCode());

        }
        if ("A".equals(WatchListUtil.myOrderSortOrder)) {//顺序
            Collections.reverse(upCodes);
            Collections.reverse(downCodes);
        }
        codes.addAll(upCodes);
        codes.addAll(downCodes);

        sectionList.add(upCodes);
        sectionList.add(downCodes);
        for (String s : fieldID)
            fieldList.add(s);

        // The request strings are rebuilt from the new section order each time.
        upStr = QuoteUtils.convertToString(upCodes);
        downStr = QuoteUtils.convertToString(downCodes);
        upStr4ss = QuoteUtils.convertToStringWithSome(upCodes);
        downStr4Ss = QuoteUtils.convertToStringWithSome(downCodes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Data is cleared and the adapters notified before the references are set to null.
        codes.clear();
        sectionList.clear();
        upCodes.clear();
        downCodes.clear();
        resultMap.clear();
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
        // With no permission at all and updateType not 0, the shared refresh button is hidden when
        // this view goes away.
        if (!ConfigurationUtils.isShQuoteTypeSs() && !ConfigurationUtils.isSzQuoteTypeSs() && SettingHelper.updateType != 0) {
            WatchListMainFM.instance.refresh.setVisibility(View.GONE);
        }
        // Saved so the next initViews restores the same sort through findTitleAndSetClick.
        WatchListUtil.AWlSortField = sortField;
        WatchListUtil.AWlSortOrder = sortOrder;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a screen name for the current view mode; any other mode reports nothing.
        if (isVisibleToUser) {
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
    public void removeRequest() {
        super.removeRequest();
        // Sort subscriptions are removed under the current sortField, then the numbers reset so a
        // later call does nothing twice.
        if (upSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", upSeqNo, sortField);
            upSeqNo = -1;
        }
        if (downSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", downSeqNo, sortField);
            downSeqNo = -1;
        }
        // Quote subscriptions exist only for permitted sections, so only those lists are
        // unsubscribed before all tracking lists are cleared.
        if (upList.size() > 0 && right[0]) RequestCommand.removeQuoteRequestTcp(upList, fieldList);
        if (downList.size() > 0 && right[1]) RequestCommand.removeQuoteRequestTcp(downList, fieldList);

        lastDownList.clear();
        downList.clear();
        lastUpList.clear();
        upList.clear();
        curList.clear();
    }

    @Override
    public void handleSortStruct(SortStruct struct, HashMap<String, Object> map) {
        if (struct.getSeqNo() == upSeqNo) {
            List<String> list = new ArrayList<>(upCodes);
            codes.clear();
            upCodes.clear();
            for (String s : struct.getList())
                upCodes.add(s);
            list.removeAll(upCodes);
            upCodes.addAll(list);
            codes.addAll(upCodes);
            codes.addAll(downCodes);
            new RefreshMixQuoteThread(this, getTempListWithCache((WatchListUtil.AviewMode == WatchListUtil.BLOCK) ? mGridView : mPinnedListView, codes)).start();
            refreshGridOrList();
        }
        if (struct.getSeqNo() == downSeqNo) {
            List<String> list = new ArrayList<>(downCodes);
            codes.clear();
            downCodes.clear();
            for (String s : struct.getList())
                downCodes.add(s);
            list.removeAll(downCodes);
            downCodes.addAll(list);
            codes.addAll(upCodes);
            codes.addAll(downCodes);
            new RefreshMixQuoteThread(this, getTempListWithCache((WatchListUtil.AviewMode == WatchListUtil.BLOCK) ? mGridView : mPinnedListView, codes)).start();
            refreshGridOrList();
        }
    }
}
