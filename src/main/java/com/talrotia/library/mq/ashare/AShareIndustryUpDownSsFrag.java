/*
 * Shows the top five rising and top five falling industries for the SH and SZ markets, each
 * market's pair of lists ranked by field 153. For each market, sendRequest takes one of two
 * routes. The first is a TCP sort subscription whose answers come back through handleSortStruct,
 * getCodeList and sendData, and whose live quotes then flow through setReturnData and handleUI.
 * The second is a one-shot call whose callback handleSortData fills the list and row data directly
 * and shows that market's update time. Both routes write into the shared codes, resultMap and
 * fieldList state and refresh the four adapters, directly or through REFRESH_ADAPTER messages on
 * mHandler.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.IndustryAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.request.RequestCommand.SortCodesWithFieldsCall;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.SortStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AShareIndustryUpDownSsFrag extends CommonScrollRefreshSsFrag {
    private View view;
    private TransTextView shUptv, shUpEmpty, shDowntv, shDownEmpty, szUptv, szUpEmpty, szDowntv, szDownEmpty;
    private View shViewUp, shViewDown, szViewUp, szViewDown;
    private MyScrollView scroll;
    private MyListView shUp, shDown, szUp, szDown;
    /**
     * Each adapter gets one of the four code lists plus the shared resultMap; the flag pairs are
     * (isSH, isUP) in the same order handleSortData uses.
     */
    IndustryAdapter adaptershUp, adaptershDown, adapterszUp, adapterszDown;

    /**
     * These lists are only ever cleared and refilled, never reassigned, so the objects handed to
     * the adapters in initViews stay the ones that hold the current codes.
     */
    List<String> shCodesUp = new ArrayList<String>(), shCodesDown = new ArrayList<String>(), szCodesUp = new ArrayList<String>(), szCodesDown = new ArrayList<String>();
    /**
     * Snapshots of each list taken just before getCodeList overwrites it, passed as the second
     * argument to checkCodes in sendData.
     */
    private List<String> preshCodesUp = new ArrayList<String>(), preshCodesDown = new ArrayList<String>(), preszCodesUp = new ArrayList<String>(), preszCodesDown = new ArrayList<String>();
    /**
     * Row count per list: both the count asked of the server and the cap applied in getCodeList.
     */
    private int TOTAL_NUM = 5;
    /**
     * A value of -1 means no TCP sort subscription is held for that list, and removeSortTcp skips
     * it.
     */
    private int shUpSeqNo = -1;
    private int szUpSeqNo = -1;
    private int shDownSeqNo = -1;
    private int szDownSeqNo = -1;
    private String shStr, szStr, upIndustryStr, downIndustryStr;
    private View aShareRemark;
    private View sz_remark;
    private TransTextView sh_time;
    private TransTextView sz_time;
    private static final int REFRESH_SH_TIME=1000;
    private static final int REFRESH_SZ_TIME=2000;


    @Override
    public void _refreshUI(Message msg) {
        // Handles messages posted to mHandler, from this class and from elsewhere.
        switch (msg.what) {
            case UIREADY:
                // UIREADY hides the shared time bar and the parent screen's sort and view-mode
                // controls, which do not apply to these fixed rankings.
                if (CommonBaseFragment.time_ll != null)
                    CommonBaseFragment.time_ll.setVisibility(View.GONE);
                AShareSsMainFM.sort.setVisibility(View.GONE);
                AShareSsMainFM.view_mode.setVisibility(View.GONE);
                // When updateType is non-zero, the parent fragment's refresh control is also
                // hidden; a null parent is tolerated.
                if (SettingHelper.updateType != 0) {
                    BaseFragment parent = (BaseFragment) getParentFragment();
                    if (parent != null) {
                        parent.refresh.setVisibility(View.GONE);
                    }
                }
                break;
            case REFRESH_ADAPTER:
                // Ends a running pull-to-refresh, so this message doubles as the completion signal
                // for error callbacks.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                // Markets on the TCP route refresh their adapters from handleUI instead, so only
                // non-TCP markets are notified here.
                boolean shIsSs = ConfigurationUtils.isShQuoteTypeSs();
                if (!shIsSs) {
                    adaptershUp.notifyDataSetChanged();
                    adaptershDown.notifyDataSetChanged();
                }
                boolean szIsSs = ConfigurationUtils.isSzQuoteTypeSs();
                if (!szIsSs) {
                    adapterszUp.notifyDataSetChanged();
                    adapterszDown.notifyDataSetChanged();
                }
                break;
            case APIConstants.TIMER_MES:
                // Each timer tick reissues every request, which also replaces the TCP
                // subscriptions.
                sendRequest();
                break;
            default:
                break;
        }
    }



    @Override
    public void sendRequest() {
        // Old subscriptions are dropped first, and the old sequence number is passed back in, so
        // each call leaves at most one live sort per list.
        removeSortTcp();
        if (ConfigurationUtils.isShQuoteTypeSs()) {
            // SH requests use "10" and SZ requests use "12". Rising lists sort field 153
            // descending with the filter 153>0; falling lists sort ascending with 153<0. Each asks
            // for rows 0 to TOTAL_NUM.
            shUpSeqNo  = RequestCommand.sendSortRequestTcp("6", shUpSeqNo, commandType, "10", "153", "D",0, TOTAL_NUM, "", "153>0", "");
            shDownSeqNo = RequestCommand.sendSortRequestTcp("6", shDownSeqNo, commandType, "10", "153", "A", 0, TOTAL_NUM, "", "153<0", "");
        } else {
            // The one-shot route asks for fields 2, 3, 4 and 153 with the codes, so handleSortData
            // can fill rows without a quote subscription.
            RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {
                        @Override
                        public void handleCodes(List<String> codes, HashMap<String, Object> map) {
                            handleSortData(codes, map, shCodesUp, adaptershUp, true, true);
                        }

                        @Override
                        public void errorResponse() {
                            // On failure the lists keep their previous contents; the message only
                            // ends the refresh and redraws.
                            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                        }
                    },
                    CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "10", "153", "D", 0, TOTAL_NUM, "2,3,4,153", "153>0", true);
            RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {
                        @Override
                        public void handleCodes(List<String> codes, HashMap<String, Object> map) {
                            handleSortData(codes, map, shCodesDown, adaptershDown, true, false);
                        }

                        @Override
                        public void errorResponse() {
                            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                        }
                    },
                    CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "10", "153", "A", 0, TOTAL_NUM, "2,3,4,153", "153<0", true);
        }
        if (ConfigurationUtils.isSzQuoteTypeSs()) {
            szUpSeqNo = RequestCommand.sendSortRequestTcp("6", szUpSeqNo, commandType, "12", "153", "D", 0,TOTAL_NUM, "", "153>0", "");
            szDownSeqNo = RequestCommand.sendSortRequestTcp("6", szDownSeqNo, commandType, "12", "153", "A",0, TOTAL_NUM, "", "153<0", "");
        } else {
            RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {
                        @Override
                        public void handleCodes(List<String> codes, HashMap<String, Object> map) {
                            handleSortData(codes, map, szCodesUp, adapterszUp, false, true);
                        }

                        @Override
                        public void errorResponse() {
                            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                        }
                    },
                    CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL),
                    "6", "12", "153", "D", 0, TOTAL_NUM, "2,3,4,153", "153>0", true);
            RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {
                        @Override
                        public void handleCodes(List<String> codes, HashMap<String, Object> map) {
                            handleSortData(codes, map, szCodesDown, adapterszDown, false, false);
                        }

                        @Override
                        public void errorResponse() {
                            mHandler.sendEmptyMessage(REFRESH_ADAPTER);
                        }
                    },
                    CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL),
                    "6", "12", "153", "A", 0, TOTAL_NUM, "2,3,4,153", "153<0", true);
        }
    }

    /**
     * Sequence numbers are left as they are after removal, so a later call may remove the same one
     * again.
     */
    private void removeSortTcp() {
        if (shUpSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", shUpSeqNo, "153");
        }
        if (szUpSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", szUpSeqNo, "153");
        }
        if (shDownSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", shDownSeqNo, "153");
        }
        if (szDownSeqNo != -1) {
            RequestCommand.removeSortRequestTcp("6", szDownSeqNo, "153");
        }
    }

    private void getCodeList(List<String> result, boolean isSH, boolean isUP) {
        // Works on a copy of the result so that truncation never touches the caller's list.
        List<String> list = new ArrayList<String>(result);
        int length = list.size();
        // An empty result changes nothing: the list keeps its previous codes and no quote request
        // is sent.
        if (length > 0) {
            if (isSH) {
                if (isUP) {
                    // The previous codes are saved before clearing so sendData can compare old and
                    // new.
                    preshCodesUp.clear();
                    preshCodesUp.addAll(shCodesUp);
                    shCodesUp.clear();
                    // Keeps at most TOTAL_NUM codes: 8 returned codes give the first 5, and 3
                    // returned codes give all 3.
                    for (int i = 0; i < TOTAL_NUM; i++) {
                        if (i < length) {
                            shCodesUp.add(list.get(i));
                        }
                    }
                    sendData(shCodesUp, preshCodesUp);
                } else {
                    preshCodesDown.clear();
                    preshCodesDown.addAll(shCodesDown);
                    shCodesDown.clear();
                    for (int i = 0; i < TOTAL_NUM; i++) {
                        if (i < length) {
                            shCodesDown.add(list.get(i));
                        }
                    }
                    sendData(shCodesDown, preshCodesDown);
                }
            } else {
                if (isUP) {
                    preszCodesUp.clear();
                    preszCodesUp.addAll(szCodesUp);
                    szCodesUp.clear();
                    for (int i = 0; i < TOTAL_NUM; i++) {
                        if (i < length) {
                            szCodesUp.add(list.get(i));
                        }
                    }
                    sendData(szCodesUp, preszCodesUp);
                } else {
                    preszCodesDown.clear();
                    preszCodesDown.addAll(szCodesDown);
                    szCodesDown.clear();
                    for (int i = 0; i < TOTAL_NUM; i++) {
                        if (i < length) {
                            szCodesDown.add(list.get(i));
                        }
                    }
                    sendData(szCodesDown, preszCodesDown);
                }
            }
        }
    }

    private void sendData(List<String> list, List<String> list2) {
        // For command type "2", checkCodes compares the new and previous lists; element 0 of its
        // result is subscribed and element 1 unsubscribed, instead of resubscribing the whole
        // list.
        if (commandType.equals("2")) {
            List<String>[] result = checkCodes(list, list2);
            // Rows are created in resultMap before quotes are requested, so incoming values find
            // an entry to write into.
            structureDataForSort(list);

            RequestCommand.removeQuoteRequestTcp(result[1], fieldList);
            RequestCommand.sendQuoteRequestTcp(result[0], fieldList, commandType);

        } else {
            // Any other command type subscribes the full list and removes nothing.
            structureDataForSort(list);
            RequestCommand.sendQuoteRequestTcp(list, fieldList, commandType);
        }
    }

    @Override
    public void structureDataForSort(List<String> result) {
        // Null or empty input is ignored.
        if (result == null || result.size() == 0) {
            return;
        }
        // Codes are appended to the shared codes list without duplicates, so repeated sorts do not
        // grow it with repeats.
        for (String code : result) {
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
        for (int i = 0; i < result.size(); i++) {
            String key = result.get(i);
            // Existing entries are kept, so a row still shows its last values until new ones
            // arrive.
            if (!resultMap.containsKey(key)) {
                PorDataStruct item = new PorDataStruct(key);
                resultMap.put(key, item);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.setGAscreen("AShare_Industry_ADU");
        }
    }


    @Override
    public void setReturnData(String key, PorDataStruct item, Map<String, Object> map) {
        // Fields 2, 3 and 4 are combined into the row name whenever any one of them is present.
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            item.setIep(CommonUtils.processCodeName(map.get("2"), map.get("3"), map.get("4")));
        }
        if (map.containsKey("153")) {
            String temp = "";
            // A present but null 153 clears the shown change to an empty string.
            if (map.get("153") == null) {
                temp = "";
            } else {
                temp = StringUtil.formatRoundNumber(map.get("153"), 2, true) + "%";
            }
            // The filters keep rising values above 0 and falling values below 0, so a value that
            // rounds to "0.00%" is shown as "+0.01%" in a rising list or "-0.01%" in a falling
            // one; for example 0.003 becomes "+0.01%". Rising lists are checked first.
            if (shCodesUp.contains(key) || szCodesUp.contains(key)) {
                if ("0.00%".equals(temp)) {
                    temp = "+0.01%";
                }
            } else if (shCodesDown.contains(key) || szCodesDown.contains(key)) {
                if ("0.00%".equals(temp)) {
                    temp = "-0.01%";
                }
            }
            item.setIev(temp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before fieldList is filled; field is already set here because
        // instance initializers run before this method is called.
        view = inflater.inflate(R.layout.com_talrotia_ashare_industry_updown, null);
        initViews();
        fieldList.addAll(Arrays.asList(field));
        return createView(view);
    }

    /**
     * Quote fields requested for every listed code: 1, 4, 3, 2 and 153.
     */
    private String[] field = new String[]{"1", "4", "3", "2", "153"};

    private void initViews() {
        // All four sections share one layout, with a header of market name plus the up or down
        // text, a list, and an empty-state view.
        shStr = CommonUtils.getString(R.string.com_talrotia_sh);
        szStr = CommonUtils.getString(R.string.com_talrotia_sz);
        upIndustryStr = CommonUtils.getString(R.string.com_talrotia_industry_up);
        downIndustryStr = CommonUtils.getString(R.string.com_talrotia_industry_down);
        scroll = (MyScrollView) view.findViewById(R.id.scrollView);
        shViewUp = view.findViewById(R.id.sh_industry_up);
        shUptv = (TransTextView) shViewUp.findViewById(R.id.industry_up_str);
        shUptv.setText(shStr + upIndustryStr);
        shUp = (MyListView) shViewUp.findViewById(R.id.industry_up);
        shUpEmpty = (TransTextView) shViewUp.findViewById(R.id.empty_tv);
        adaptershUp = new IndustryAdapter(shCodesUp, resultMap, true, true);
        shUp.setEmptyView(shUpEmpty);
        shUp.setAdapter(adaptershUp);
        // The lists are made non-focusable so they do not take focus inside the enclosing scroll
        // view.
        shUp.setFocusable(false);
        shViewDown = view.findViewById(R.id.sh_industry_down);
        shDowntv = (TransTextView) shViewDown.findViewById(R.id.industry_down_str);
        shDowntv.setText(shStr + downIndustryStr);
        shDown = (MyListView) shViewDown.findViewById(R.id.industry_down);
        shDownEmpty = (TransTextView) shViewDown.findViewById(R.id.empty_tv);
        adaptershDown = new IndustryAdapter(shCodesDown, resultMap, true, false);
        shDown.setEmptyView(shDownEmpty);
        shDown.setAdapter(adaptershDown);
        shDown.setFocusable(false);
        szViewUp = view.findViewById(R.id.sz_industry_up);
        szUptv = (TransTextView) szViewUp.findViewById(R.id.industry_up_str);
        szUptv.setText(szStr + upIndustryStr);
        szUp = (MyListView) szViewUp.findViewById(R.id.industry_up);
        szUpEmpty = (TransTextView) szViewUp.findViewById(R.id.empty_tv);
        adapterszUp = new IndustryAdapter(szCodesUp, resultMap, false, true);
        szUp.setEmptyView(szUpEmpty);
        szUp.setAdapter(adapterszUp);
        szUp.setFocusable(false);
        szViewDown = view.findViewById(R.id.sz_industry_down);
        szDowntv = (TransTextView) szViewDown.findViewById(R.id.industry_down_str);
        szDowntv.setText(szStr + downIndustryStr);
        szDown = (MyListView) szViewDown.findViewById(R.id.industry_down);
        szDownEmpty = (TransTextView) szViewDown.findViewById(R.id.empty_tv);
        adapterszDown = new IndustryAdapter(szCodesDown, resultMap, false, false);
        szDown.setEmptyView(szDownEmpty);
        szDown.setAdapter(adapterszDown);
        szDown.setFocusable(false);

        // This sets up swipe, which the next lines read, so it must come before them.
        initPullToRefresh(view);

        if (swipe.getPullable()) {
            scroll.setSwipe(swipe);
        }
        aShareRemark = view.findViewById(R.id.ashare_remark);
        sz_remark = view.findViewById(R.id.sz_remark);
        sh_time = (TransTextView) aShareRemark.findViewById(R.id.time);
        sz_time = (TransTextView) sz_remark.findViewById(R.id.time);

        // Both time remarks start hidden; only handleSortData shows them, so a market on the TCP
        // route never shows its remark.
        aShareRemark.setVisibility(View.GONE);
        sz_remark.setVisibility(View.GONE);
    }

    @Override
    public void handleUI(final HashMap<String, Object> map) {
        // Each changed code marks only the first list it is found in, checked in the order SH up,
        // SZ up, SH down, SZ down. Only the marked adapters are notified, so quotes for one list
        // do not redraw the other three.
        boolean isShUpUpdate = false;
        boolean isShDownUpdate = false;
        boolean isSzUpUpdate = false;
        boolean isSzDownUpdate = false;
        for (String str : map.keySet()) {
            if (shCodesUp.contains(str)) {
                isShUpUpdate = true;
            } else if (szCodesUp.contains(str)) {
                isSzUpUpdate = true;
            } else if (shCodesDown.contains(str)) {
                isShDownUpdate = true;
            } else if (szCodesDown.contains(str)) {
                isSzDownUpdate = true;
            }
        }
        if (isShUpUpdate) {
            adaptershUp.notifyDataSetChanged();
        }
        if (isShDownUpdate) {
            adaptershDown.notifyDataSetChanged();
        }
        if (isSzUpUpdate) {
            adapterszUp.notifyDataSetChanged();
        }
        if (isSzDownUpdate) {
            adapterszDown.notifyDataSetChanged();
        }
    }

    @Override
    public void handleSortStruct(SortStruct struct, HashMap<String, Object> map) {
        // Sort replies are matched to a list only by sequence number; each check is separate, so
        // one reply could fill more than one list if their numbers are equal.
        if (struct.getSeqNo() == shUpSeqNo) {
            getCodeList(struct.getList(), true, true);
        }
        if (struct.getSeqNo() == szUpSeqNo) {
            getCodeList(struct.getList(), false, true);
        }
        if (struct.getSeqNo() == shDownSeqNo) {
            getCodeList(struct.getList(), true, false);
        }
        if (struct.getSeqNo() == szDownSeqNo) {
            getCodeList(struct.getList(), false, false);
        }
    }

    @Override
    public void removeRequest() {
        // Drops the sort subscriptions and then the quote subscription of each non-empty list,
        // clearing each list so the next sort starts from empty.
        super.removeRequest();
        removeSortTcp();
        if (shCodesUp.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(shCodesUp, fieldList);
            shCodesUp.clear();
        }
        if (shCodesDown.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(shCodesDown, fieldList);
            shCodesDown.clear();
        }
        if (szCodesUp.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(szCodesUp, fieldList);
            szCodesUp.clear();
        }
        if (szCodesDown.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(szCodesDown, fieldList);
            szCodesDown.clear();
        }
    }

    @Override
    public void _refresh(List<DataStruct> result) {
        super._refresh(result);
    }

    /**
     * Applies sorted codes and their field values to the given list and adapter,
     * then shows the update time of the market.
     */
    final void handleSortData(List<String> result, HashMap<String, Object> map, List<String> shares, final IndustryAdapter mAdapter,
                                      final boolean isSH, final boolean isUP) {
        // Unlike getCodeList, this path takes the returned codes without trimming them to
        // TOTAL_NUM.
        shares.clear();
        shares.addAll(result);
        // Rows must exist in resultMap before the loop below reads and casts them.
        structureDataForSort(shares);

        for (String code : shares) {
            final PorDataStruct struct = (PorDataStruct) resultMap.get(code);

            // Every listed code is expected to have its own field map inside map.
            HashMap<String, Object> dataMap = (HashMap<String, Object>) map.get(code);
            if (dataMap.containsKey("2") || dataMap.containsKey("3") || dataMap.containsKey("4")) {
                struct.setIep(CommonUtils.processCodeName(dataMap.get("2"), dataMap.get("3"), dataMap.get("4")));
            }
            if (dataMap.containsKey("153")) {
                String temp = "";
                if (dataMap.get("153") == null) {
                    temp = "";
                } else {
                    temp = StringUtil.formatRoundNumber(dataMap.get("153"), 2, true) + "%";
                }
                // The same zero rule as setReturnData applies, but it is decided by isUP rather
                // than by which list holds the code.
                if ("0.00%".equals(temp)) {
                    temp = isUP ? "+0.01%" : "-0.01%";
                }
                struct.setIev(temp);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The server time is shown after a prefix that names the market's route; a null time is
        // concatenated as it is.
        String time = (String) map.get("time");

        if (isSH) {
            String prefix = CommonUtils.getString(R.string.com_talrotia_ashare_sh_rt);
            sh_time.setText(prefix+time);
            aShareRemark.setVisibility(View.VISIBLE);
        } else {
            String prefix = CommonUtils.getString(R.string.com_talrotia_ashare_sz_dl);
            sz_time.setText(prefix+ time);
            sz_remark.setVisibility(View.VISIBLE);
        }

        // Posting REFRESH_ADAPTER ends any pull-to-refresh and redraws non-TCP markets once more.
        mHandler.sendEmptyMessage(REFRESH_ADAPTER);
    }


    @Override
    public boolean refreshChildAndScrollTop() {

        // Returns false when the view is already at the top, so the caller can handle that case
        // itself.
        if (scroll.getScrollY() == 0) {
            return false;
        }
        scroll.smoothScrollTo(0, 0);
        // With updateType 1, scrolling to the top also drops every subscription held by this
        // fragment.
        if (SettingHelper.updateType == 1) {
            removeRequest();
        }
        return true;
    }

    @Override
    public void handleQuoteStruct(QuoteStruct struct, HashMap<String, Object> map) {
        super.handleQuoteStruct(struct, map);
        // handleUI picks which lists to redraw from map keys alone, so the quote's own code is
        // added as a key after the base handling.
        map.put(struct.getCode(), struct.getCode());
    }

}
