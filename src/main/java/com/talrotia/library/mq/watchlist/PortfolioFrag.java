/*
 * Shows one saved stock portfolio as a grid or a list, keeps its quotes live, and shows the
 * portfolio's total market value and profit/loss. The portfolio type comes from the argument
 * bundle; type 6 uses the A-prefixed sort settings, field IDs and view mode, and every other type
 * uses the HK ones. Becoming visible starts a thread that waits for the layout and then requests
 * data. The list order comes from saved order, a server sort response, or a local 15-second PL
 * sort timer. All of these rebuild the shared codes list and post REFRESH_ADAPTER, which redraws
 * the adapters and then posts REFRESH_TOTAL_MV to recompute the totals.
 */
package com.talrotia.library.mq.watchlist;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talrotia.library.android.adapter.ExpandPortfolioAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class PortfolioFrag extends WatchListTitleSortSsFrag implements AbsListView.OnScrollListener {
    private LayoutInflater mInflater;
    private TransTextView allMv;
    private TransTextView allPl;
    private String category;
    private View view;
    private Timer sortTimer;
    /**
     * Colour resource passed to getCurrentColorArrowInt when the totals' PL colour is picked.
     */
    private int defaultcolor = R.color.com_talrotia_white;
    private static final String EXTRA_TYPE = "type";
    private static final int REFRESH_TOTAL_MV = 100;
    /**
     * Quote field IDs subscribed for type 6; HKFieldID below is used for every other type.
     */
    private String[] AFieldID = {"1", "4", "3", "2", "34", "40", "36", "41", "42", "37", "38", "9", "10", "11", "12", "327", "315", "286", "422"};
    private String[] HKFieldID = {"1", "4", "3", "2", "34", "40", "36", "41", "42", "37", "38", "9", "10", "11", "12", "223", "286", "422", "49"};
    /**
     * Holds exactly one section, and that section is the codes list object itself, so changes to
     * codes show through the pinned-header adapter without copying.
     */
    List<List<String>> sectionList = new ArrayList<List<String>>();
    /**
     * Defaults to 1 until setUserVisibleHint reads the type from the argument bundle.
     */
    public int whichType = 1;
    /**
     * Snapshot of codes taken before an optimistic delete, used to roll back if the server rejects
     * it.
     */
    List<String> tmpCodes = new ArrayList<String>();

    /**
     * Stores the portfolio type under EXTRA_TYPE; setUserVisibleHint later reads it back into
     * whichType.
     */
    public static final PortfolioFrag newInstance(int type) {
        PortfolioFrag fragment = new PortfolioFrag();
        Bundle b = new Bundle();
        b.putInt(EXTRA_TYPE, type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_watchlist_ss, null);
        mInflater = inflater;
        fields = new String[]{"myOrder", "1", "2", "34", "40", "36", "37", "38", "PL"};
        // Cleared first because onCreateView can run again for the same fragment, and appending
        // again would duplicate every field ID.
        fieldList.clear();
        if (whichType == 6) {
            for (String s : AFieldID) {
                fieldList.add(s);
            }
        } else {
            for (String s : HKFieldID) {
                fieldList.add(s);
            }
        }
        initViews();
        return createView(view);
    }

    private void initViews() {
        // Does nothing if onCreateView has not inflated the layout yet.
        if (view != null) {
            view.findViewById(R.id.portflio_total).setVisibility(View.VISIBLE);
            allMv = (TransTextView) view.findViewById(R.id.portflio_total_mv);
            allPl = (TransTextView) view.findViewById(R.id.portflio_total_pl);
            if (whichType == 6) {
                findTitleAndSetClick(view, WatchListUtil.APortSortField, WatchListUtil.APortSortOrder);
            } else {
                findTitleAndSetClick(view, WatchListUtil.HKPortSortField, WatchListUtil.HKPortSortOrder);
            }
            mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.GridView1);
            mGridView.setNumColumns(SettingHelper.blockType);
            mGridView.setHeadersIgnorePadding(true);
            // Both adapters get the same codes and resultMap objects, so quote updates written
            // into resultMap appear in both views.
            mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
            mStickyAdapter.setNoHeader(true);
            mGridView.setAdapter(mStickyAdapter);
            mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.ListView1);
            initPullToRefresh(view);
            // The swipe is handed to the grid and list only when pull-to-refresh is enabled.
            if (swipe.getPullable()) {
                mGridView.setSwipe(swipe);
                mPinnedListView.setSwipe(swipe);
            }
            mPinnedHeaderAdapter = new ExpandPortfolioAdapter(sectionList, resultMap, imgMap, mInflater);
            mPinnedHeaderAdapter.setIsPortflio(true);
            mPinnedHeaderAdapter.setNoHeader(true);
            View remarkTips = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
            // The footer is added before setAdapter, which older ListView versions require.
            mPinnedListView.addFooterView(remarkTips);
            mPinnedListView.setAdapter(mPinnedHeaderAdapter);
            // Delete is optimistic: the code is removed locally first and the server call follows.
            // The callback then undoes the removal or drops the quote subscription.
            mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
                @Override
                public void delete(final String code) {
                    // tmpCodes is refilled only when the code is actually in codes.
                    final int removePosition = codes.indexOf(code);
                    if (removePosition != -1) {
                        tmpCodes.clear();
                        tmpCodes.addAll(codes);
                        codes.remove(code);
                    }

                    // The entry and its index are kept so a failed delete can put it back in the
                    // same place.
                    final Object object = WatchListUtil.getPorMap().get(code);
                    final int storedPosition = WatchListUtil.getPorCodes(whichType).indexOf(code);
                    WatchListUtil.getPorCodes(whichType).remove(code);
                    WatchListUtil.getPorMap(whichType).remove(code);

                    String params = "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken();
                    WatchListUtil.delPorfolio(whichType, params, code, new PortfolioCallback() {
                        @Override
                        public void showMessage(int status) {
                            // Status -1 restores codes from the snapshot and reinserts the code at
                            // its old index in the stored list. For example, deleting the code at
                            // index 2 of five puts it back at index 2.
                            if (status == -1) {
                                codes.clear();
                                codes.addAll(tmpCodes);
                                WatchListUtil.getPorMap(whichType).put(code, object);
                                if (storedPosition != -1) {
                                    WatchListUtil.getPorCodes(whichType).add(storedPosition, code);
                                }
                            } else if (status == 0) {
                                RequestCommand.removeQuoteRequestTcp(code, fieldList);
                                upList.remove(code);
                            }
                            mStickyAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });

            if (whichType == 6) {
                mStickyAdapter.setType(1);
                mPinnedHeaderAdapter.setType(1);
                showListViewOrGridView(WatchListUtil.AviewMode);
            } else {
                showListViewOrGridView(WatchListUtil.viewMode);
            }
        }
    }

    @Override
    public void sendRequest() {
        // Reloads the sort choice from WatchListUtil each time, because changePorSort stores it
        // there per type.
        if (whichType == 6) {
            sortField = WatchListUtil.APortSortField;
            sortOrder = WatchListUtil.APortSortOrder;
        } else {
            sortField = WatchListUtil.HKPortSortField;
            sortOrder = WatchListUtil.HKPortSortOrder;
        }
        if (codes.size() > 0) {
            // myOrder needs no server sort: the previous sort request or PL timer is cancelled,
            // seqNo is reset so late sort responses are ignored, and quotes are requested in the
            // stored order.
            if ("myOrder".equals(sortField)) {
                removeSortQuest();
                seqNo = -1;
                resetToMyOrderList();
                filterCodeAndSendRequest(codes);
            } else {
                sendSortRequest();
            }
        } else {
            // With an empty portfolio nothing is requested. REFRESH_ADAPTER still hides loading and
            // refreshes the totals.
            hasSend = false;
            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
        }
    }

    /**
     * 重新获取myOrder列表
     */
    private void resetToMyOrderList() {
        // Rebuilds codes from the stored list. A myOrderSortOrder of "A" reverses it, so a stored
        // order [X, Y, Z] is shown as [Z, Y, X].
        codes.clear();
        sectionList.clear();
        upCodes.clear();
        codes.addAll(WatchListUtil.getPorCodes(whichType));
        if ("A".equals(WatchListUtil.myOrderSortOrder)) {
            Collections.reverse(codes);
        }
        upCodes.addAll(codes);
        sectionList.add(codes);
        if (codes.size() == 0) {
            setLoadingVisibility(false);
        } else {
            // Blank structs are created first, then putAll overwrites them with any stored
            // portfolio entries, so codes missing from the stored map still get a struct.
            getCodesAndStruct();
            resultMap.putAll(WatchListUtil.getPorMap(whichType));
        }
        refreshGridOrList();
    }

    /**
     * 取消上一次的排序请求或PL排序定时器
     */
    private void removeSortQuest() {
        // A PL sort runs locally on a timer, so cancelling means stopping the timer; any other
        // field is a server sort request that must be removed by its seqNo. A last field of "-1"
        // means nothing is pending.
        if (lastSortField.equals("PL")) {
            cancelSortTimer();
        } else {
            if (lastSortField.equals("-1")) {
                return;
            }
            RequestCommand.removeSortRequestTcp("6", seqNo, lastSortField);
        }
    }

    @Override
    public void getCodesAndStruct() {
        if (codes == null || codes.size() == 0) {
            return;
        }
        // Both maps are cleared first, so resultMap ends up holding exactly one fresh struct per
        // current code.
        if (resultMap != null) {
            resultMap.clear();
        }
        if (codeFields != null) {
            codeFields.clear();
        }
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            PorDataStruct pds = new PorDataStruct(code);
            pds.setSection(0);
            // Every code maps to the same fieldList instance, not a copy.
            codeFields.put(code, fieldList);
            resultMap.put(code, pds);
        }
    }

    @Override
    protected void refreshGridOrList() {
        // Posted to mHandler so the adapters are updated on the handler's thread, even when a
        // worker thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStickyAdapter != null) {
                    mStickyAdapter.setList(codes);
                }
                if (mPinnedHeaderAdapter != null) {
                    mPinnedHeaderAdapter.setList(sectionList);
                }
            }
        });
    }

    @Override
    public void setReturnData(String code, PorDataStruct pds, Map<String, Object> vs) {
        // Incoming quote values are parsed by the A-share or HK routine, matching the field set
        // chosen in onCreateView.
        if (whichType == 6) {
            WatchListUtil.setReturnDataForAshare(code, pds, vs);
        } else {
            WatchListUtil.setReturnDataForHK(code, pds, vs);
        }
    }

    @Override
    public void sendSortRequest() {
        // The code string is built before any branch, so the server sort covers exactly the
        // current codes.
        CodeStr = QuoteUtils.convertToStringWithSome(codes);
        removeSortQuest();
        // PL is not sent to the server. startSortTimer sorts locally right away and every 15
        // seconds after that, and quotes are requested here unless SettingHelper.updateType is 1.
        if (sortField.equals("PL")) {
            startSortTimer();
            if (SettingHelper.updateType != 1) {
                filterCodeAndSendRequest(codes);
            }
        } else {
            if (codes.size() > 0) {
                int ranges = codes.size();
                // The range covers all codes, from 0 to codes.size(), so the server ranks the
                // whole portfolio. The returned seqNo identifies this request for handleSortStruct
                // and for later removal.
                seqNo = RequestCommand.sendSortRequestTcp("6", seqNo, commandType, category, sortField, sortOrder, 0, ranges, "", "", CodeStr);
            } else {
                setLoadingVisibility(false);
            }
        }
    }

    @Override
    public void handleSortStruct(SortStruct ss, HashMap<String, Object> lastMap) {
        // Responses whose seqNo differs from the latest request are ignored, so a stale sort
        // cannot overwrite a newer one.
        if (ss.getSeqNo() == seqNo) {
            codes.clear();
            upCodes.clear();
            sectionList.clear();
            for (String code : ss.getList()) {
                codes.add(code);
            }

            // Stored codes that the server left out are appended after the sorted ones. For
            // example, a server list [X, Y] with stored [Y, Z, X, W] gives [X, Y, Z, W].
            List<String> portCodes = new ArrayList<String>(WatchListUtil.getPorCodes(whichType));
            portCodes.removeAll(codes);
            codes.addAll(portCodes);
            upCodes.addAll(codes);
            sectionList.add(codes);
            filterCodeAndSendRequest(codes);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case REFRESH_TOTAL_MV:
                // Totals are computed from the current codes and the structs in resultMap.
                WatchListUtil.PortfolioEntity portfolioEntity = WatchListUtil.calculatePortfolioData(codes,
                        new ArrayList<String>(), resultMap);
                String mvText = "";
                String plText = "";
                String prText = "";
                // English uses K/B/M-style formatting; other languages use formatToChineseUnit.
                // Both use 2 decimals.
                if (SettingHelper.checkLan(SettingHelper.ENG)) {
                    mvText = StringUtil.formatToKBM(Double.valueOf(portfolioEntity.totalPresentValue), 2);
                    plText = StringUtil.formatToKBM(Double.valueOf(portfolioEntity.totalPL), 2);
                } else {
                    mvText = StringUtil.formatToChineseUnit(portfolioEntity.totalPresentValue, 2);
                    plText = StringUtil.formatToChineseUnit(portfolioEntity.totalPL, 2);
                }
                prText = StringUtil.formatRoundNumber(Double.valueOf(portfolioEntity.totalPL_Per), 2, true);
                // Any PL text other than "0" that has no minus sign gets a leading "+", so gains
                // and losses are both explicitly signed.
                if (!plText.equals("0") && !plText.contains("-")) {
                    plText = "+" + plText;
                }
                allMv.setText(mvText);
                // If the percentage text is empty, the PL line is left blank instead of showing a
                // bare amount.
                if (plText.equals("") || prText.equals("")) {
                    allPl.setText("");
                } else {
                    allPl.setText(plText + "(" + prText + "%" + ")");
                }
                // The colour is chosen from the sign of the PL percentage. A PL text of exactly
                // "0" is then forced to white whatever colour was returned.
                Object[] returnValues = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, portfolioEntity.totalPL_Per + "", defaultcolor);
                if (returnValues != null) {
                    allPl.setTextColor((Integer) returnValues[0]);
                }
                if (plText.equals("0")) {
                    allPl.setTextColor(Color.WHITE);
                }
                break;
            case REFRESH_ADAPTER:
                // Ends a pull-to-refresh that is in progress before redrawing.
                if (isRefreshing && swipe != null) {
                    compeleteRefresh();
                }
                refreshGridOrList();
                setLoadingVisibility(false);
                // Each adapter refresh is followed by a totals recompute, so the header always
                // matches the list.
                mHandler.sendEmptyMessage(REFRESH_TOTAL_MV);
                break;
            case UIREADY:
                if (whichType == 6) {
                    sortField = WatchListUtil.APortSortField;
                } else {
                    sortField = WatchListUtil.HKPortSortField;
                }
                // The title arrow for myOrder follows myOrderSortOrder; every other field uses the
                // current sortOrder.
                String orderFlag = "myOrder".equals(sortField) ? WatchListUtil.myOrderSortOrder : sortOrder;
                changeFieldAndOrder(sortField, orderFlag);
                // WatchListMainFM's refresh control is hidden whenever SettingHelper.updateType is
                // not 0.
                if (SettingHelper.updateType != 0) {
                    WatchListMainFM.instance.refresh.setVisibility(View.GONE);
                }
                Guide.checkGuide(3);
                break;
        }
    }

    private void startSortTimer() {
        // The null check keeps one timer at most. The first sort runs immediately (delay 0) and
        // then every 15000 ms.
        if (sortTimer == null) {
            sortTimer = new Timer();
            sortTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sort();
                }
            }, 0, 15000L);
        }
    }

    private void cancelSortTimer() {
        if (sortTimer != null) {
            // A cancelled java.util.Timer cannot be rescheduled, so the field is cleared and the
            // next start creates a new Timer.
            sortTimer.cancel();
            sortTimer = null;
        }
    }

    /**
     * Runs on the Timer thread, so it only computes the order and posts the list rebuild and REFRESH_ADAPTER to the UI thread.
     * Codes with a PL sort first; codes with an empty PL follow in resultMap iteration order.
     */
    final void sort() {
        final List<String> tempList = new ArrayList<String>();
        final List<String> temptList = new ArrayList<String>();
        Map<String, Double> tempMap = new HashMap<String, Double>();
        // The comparator reads PL values from tempMap, so tempMap must be filled before the putAll
        // into sorted_map. For example, PL A=5.0, B=-2.0 and an empty C with order "D" gives [A,
        // B] then [C].
        ValueComparator bvc = new ValueComparator(tempMap,sortOrder);
        Map<String, Double> sorted_map = new TreeMap<String, Double>(bvc);
        for (String key : resultMap.keySet()) {
            PorDataStruct pds = (PorDataStruct) resultMap.get(key);
            String pl = WatchListUtil.getPL(pds);
            if (pl.equals("")) {
                temptList.add(pds.getCode());
            } else {
                // Codes whose PL text is empty go to temptList and are never parsed.
                tempMap.put(pds.getCode(), Double.valueOf(pl));
            }
        }
        sorted_map.putAll(tempMap);
        for (String key : sorted_map.keySet()) {
            tempList.add(key);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lists are replaced inside the posted Runnable, so adapters never see codes
                // change from the Timer thread.
                codes.clear();
                sectionList.clear();
                codes.addAll(tempList);
                codes.addAll(temptList);
                sectionList.add(codes);
                mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The type is reread on every visibility change, so whichType matches the type set in
        // newInstance.
        if (getArguments() != null) {
            whichType = getArguments().getInt(EXTRA_TYPE);
        }
        if (isVisibleToUser) {
            isVisible = true;
            CommonUtils.setRefreshSelectedFragment(this);
            if (whichType == 6) {
                sortField = WatchListUtil.APortSortField;
                sortOrder = WatchListUtil.APortSortOrder;
            } else {
                sortField = WatchListUtil.HKPortSortField;
                sortOrder = WatchListUtil.HKPortSortOrder;
            }
            new Thread() {
                @Override
                public void run() {
                    // Polls every 100 ms until the layout is ready or the fragment pauses. The
                    // request goes out only if the fragment is still visible, not paused and
                    // nothing was sent yet. UIREADY is posted either way so the sort title gets
                    // updated.
                    while (!iSOnPause && !hadInitializeLayout) {
                        try {
                            sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!iSOnPause && isVisible && !hasSend) {
                        performRequest();
                    }
                    mHandler.sendEmptyMessage(UIREADY);
                }
            }.start();

            String gaViewMode = "";
            // Maps the current view mode to a screen-name suffix. Any other mode leaves the suffix
            // empty.
            switch (whichType == 6 ? WatchListUtil.AviewMode : WatchListUtil.viewMode){
                case WatchListUtil.BLOCK:
                    gaViewMode = "grid";
                    break;
                case WatchListUtil.CHAR:
                    gaViewMode = "chart";
                    break;
                case WatchListUtil.LIST:
                    gaViewMode = "list";
                    break;
            }
            switch (whichType) {
                case 1:
                    CommonUtils.setGAscreen("Portfolio_HKPortfolio1_"+gaViewMode);
                    break;
                case 2:
                    CommonUtils.setGAscreen("Portfolio_HKPortfolio2_"+gaViewMode);
                    break;
                case 3:
                    CommonUtils.setGAscreen("Portfolio_HKPortfolio3_"+gaViewMode);
                    break;
                case 4:
                    CommonUtils.setGAscreen("Portfolio_HKPortfolio4_"+gaViewMode);
                    break;
                case 5:
                    CommonUtils.setGAscreen("Portfolio_HKPortfolio5_"+gaViewMode);
                    break;
                case 6:
                    CommonUtils.setGAscreen("Portfolio_APortfolio6_"+gaViewMode);
                    break;
            }
        } else {
            // When hidden, the base timer is always cancelled, but requests are removed only if
            // the fragment was marked visible, so a repeated hide does nothing more.
            cancelTimer();
            if (isVisible) {
                removeRequestsAndTimer();
                isVisible = false;
            }
        }
    }

    @Override
    public void removeRequest() {
        super.removeRequest();
        cancelSortTimer();
        // A seqNo of -1 means no server sort is outstanding. It is reset here so a late response
        // fails the seqNo check in handleSortStruct.
        if (seqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", seqNo, sortField);
            seqNo = -1;
        }
        // The three lists are cleared even when no quote removal was sent, so the next
        // subscription starts empty.
        if (upList.size() > 0)
            RequestCommand.removeQuoteRequestTcp(upList, fieldList);
        upList.clear();
        lastUpList.clear();
        curList.clear();

    }
    /**
     * 升序降序排列
     */
    class ValueComparator implements Comparator<String> {
        Map<String, Double> base;
        String order;

        public ValueComparator(Map<String, Double> base,String order) {
            this.base = base;
            this.order = order;
        }
        @Override
        public int compare(String a, String b) {
            // Never returns 0, so codes with equal PL stay as separate keys in the TreeMap instead
            // of merging. Their relative order is then unspecified.
            if(order.equals("D")){
                if (base.get(a) >= base.get(b)) {
                    return -1;
                } else {
                    return 1;
                }
            }else{
                if (base.get(a) <= base.get(b)) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
    }

    public void filterCodeAndSendRequest(List<String> persistCodes) {
        // Codes are removed from a copy while the original is iterated, which avoids a
        // ConcurrentModificationException.
        List<String> loginCodes = new ArrayList<String>(persistCodes);
        if (whichType == 6) {
            for (String code : persistCodes) {
                // For type 6 only, SH codes are dropped when isShQuoteTypeSs is false, and SZ
                // codes when isSzQuoteTypeSs is false. Other types request every code.
                if (code.startsWith("SH")
                        && (!ConfigurationUtils.isShQuoteTypeSs())) {
                    loginCodes.remove(code);
                } else if (code.startsWith("SZ")
                        && (!ConfigurationUtils.isSzQuoteTypeSs())) {
                    loginCodes.remove(code);
                }
            }
        }
        // The quote request runs on its own thread with the filtered list.
        new RefreshMixQuoteThread(this, loginCodes).start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Push updates are paused while the user touches or flings the list. At idle they
            // resume and refreshScreen is called to repaint.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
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
    }

    @Override
    public void changePorSort(String sortField,String sortOrder){
        // The choice is also saved per type in WatchListUtil, where sendRequest, UIREADY and
        // setUserVisibleHint read it back.
        super.changePorSort(sortField,sortOrder);
        if (whichType == 6) {
            WatchListUtil.APortSortField = sortField;
            WatchListUtil.APortSortOrder = sortOrder;
        } else {
            WatchListUtil.HKPortSortField = sortField;
            WatchListUtil.HKPortSortOrder = sortOrder;
        }
    }

    @Override
    public void startMyTimer(){
        // Only the category differs by type; right[0] is set true in both branches.
        if (whichType == 6) {
            category = "13";
            right[0] = true;
        } else {
            category = "0";
            right[0] = true;
        }
        UP_SIZE = 50;
        upChartParams = RequestCommand.GROUP_ID+"=rt";
        downChartParams = RequestCommand.GROUP_ID+"=rt";
        String params = "&uid=" + CommonUtils.uid + "&token=" + CommonUtils.getToken();
        // The stored portfolio is synced from the server first. Only a result code of 0 rebuilds
        // the lists, and the base timer starts only when the portfolio is not empty.
        WatchListUtil.getSyncPorfolio(params, whichType, new PortfolioCallback() {
            @Override
            public void showMessage(int code) {
                if (code == 0) {
                    codes.clear();
                    sectionList.clear();
                    upCodes.clear();
                    codes.addAll(WatchListUtil.getPorCodes(whichType));
                    if("A".equals(WatchListUtil.myOrderSortOrder)){
                        Collections.reverse(codes);
                    }
                    upCodes.addAll(codes);
                    sectionList.add(codes);
                    if (codes.size() == 0) {
                        setLoadingVisibility(false);
                    } else {
                        getCodesAndStruct();
                        resultMap.putAll(WatchListUtil.getPorMap(whichType));
                        PortfolioFrag.super.startMyTimer();
                    }
                }
            }
        });

    }
}
