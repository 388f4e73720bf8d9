/*
 * Shows one of three paired-quote lists, chosen by the "type" argument ("DTDC", "AH" or "ADR"),
 * and keeps quote subscriptions matched to the rows on screen. structList fills the code lists,
 * porList and resultMap. sendSortRequest then sorts them and, for DTDC and AH, subscribes to
 * "RMB". That quote's field 106 arrives through handleQuoteStruct and setReturnData, sets currency
 * and calls dispatch. dispatch takes the visible codes, pairs each with its partner code, and
 * sendData diffs them against earlier subscriptions. handleUI derives each H row's premium from
 * both nominals and currency, then refreshes the adapter.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.talrotia.library.android.adapter.MarketDTDCAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.portfliostruct.SortList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Almost every method branches on type, so a type value matching none of the branches gets no
 * fields, codes, subscriptions or adapter data.
 */
public class MarketSectorSsFrag extends CommonTitleSortSsFrag {

    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String EXTRA_TYPE = "type";
    /**
     * Defaults to empty, which matches no branch; set in onCreate before onCreateView reads it.
     */
    String type = "";
    private View view;
    private MarketDTDCAdapter adapter;
    /**
     * H-side codes taken from the keys of DataLoadScreen.DTDC_MAP; sorted in place by
     * sendSortRequest and read in that order by dispatch.
     */
    private List<String> DTDC_hkcodes = new ArrayList<String>();
    /**
     * H-side codes taken from the keys of DataLoadScreen.AHMAP, with the same sort-then-dispatch
     * use as DTDC_hkcodes.
     */
    private List<String> AH_hkcodes = new ArrayList<>();
    /**
     * One row struct per H code, or per ADR code, reordered by SortList.sort; resultMap holds
     * these same objects plus the A-side structs.
     */
    private List<PorDataStruct> porList = new ArrayList<PorDataStruct>();
    /**
     * Sort key passed to SortList.sort: "getCode", "getAStock" or "getS_Premium". It is set from
     * sortField in sendSortRequest and read by dispatch to pick which code list supplies the
     * visible window.
     */
    private String sort = "getCode";
    /**
     * A-side codes from the map values for DTDC and AH; used as the row source when sort is
     * getAStock.
     */
    private List<String> aCodes = new ArrayList<>();
    /**
     * Rate taken from the RMB quote's field 106. It stays 0 until that quote arrives and
     * multiplies every A nominal in the premium formulas.
     */
    private double currency;
    /**
     * Single-entry subscription list holding "RMB", refilled by structList.
     */
    private List<String> rmbCodes = new ArrayList<>();
    /**
     * Fields requested for RMB, copied from rmbField by structList.
     */
    private List<String> rmbfield = new ArrayList<>();
    /**
     * preA and currentA hold the first list's subscriptions before and after the last sendData;
     * temp is scratch space there.
     */
    private List<String> preA = new ArrayList<>(), currentA = new ArrayList<>(),temp = new ArrayList<>();
    /**
     * Same before/after pair for the second list passed to sendData.
     */
    private List<String> preH = new ArrayList<>(), currentH = new ArrayList<>();
    private String[] rmbField = {"106"};
    /**
     * Fields for DTDC and AH rows. setReturnData maps 2 to 4 to the name, 34 to the nominal, 36
     * and 40 to the change and 49 to the previous close.
     */
    private String[] ahField = {"2", "3", "4", "34", "36", "40","49",};
    /**
     * ADR adds fields 107, 90 and 91, which setReturnData stores as premium, ADR previous close
     * and ADR change percent.
     */
    private String[] adrField = {"2", "3", "4", "34", "36","107","90","91","49",};

    /**
     * The type is kept in the fragment arguments, so it is still available to onCreate when
     * Android re-creates the fragment.
     */
    public static final MarketSectorSsFrag newInstance(String type) {
        MarketSectorSsFrag fragment = new MarketSectorSsFrag();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            type = bundle.getString(EXTRA_TYPE);
    }

    /**
     * While the list moves, the shared CommonUtils flag is set. On idle it is cleared, the screen
     * is refreshed, and dispatch re-subscribes to the rows now visible.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE: //滚动停止
                CommonUtils.isNeedStopPushDataConditionsTwo = false;
                QuoteProcessor.refreshScreen();
                break;
            case SCROLL_STATE_TOUCH_SCROLL://正在滚动
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;
            case SCROLL_STATE_FLING://手指抛动时
                CommonUtils.isNeedStopPushDataConditionsTwo = true;
                break;
        }
        if (i == SCROLL_STATE_IDLE) {
            dispatch();
        }
    }

    /**
     * Subscribes to quotes for the rows on screen. For DTDC and AH the visible window comes from
     * the list the rows are sorted by: H codes for getCode, aCodes for getAStock. Each code is
     * mapped to its partner through DataLoadScreen, and both lists go to sendData. With sort
     * getS_Premium neither inner branch runs, so subscriptions stay as they were.
     */
    private void dispatch() {
        List<String> adrCodes = new ArrayList<>();
        List<String> hCodes = new ArrayList<>();
        if (type.equals("DTDC")) {
            if (sort.equals("getCode")) {
                List<String> currentList = QuoteUtils.getTempListWithCache(mListView, DTDC_hkcodes);

                for (String dtdcCode :
                        currentList) {
                    adrCodes.add(DataLoadScreen.getDTDCCode(dtdcCode));
                }
                // The mapped codes go first, matching the getAStock branch, where the visible A
                // codes are first; handleUI also treats getDTDCCode's result as the A code.
                sendData(adrCodes,currentList);
            } else if (sort.equals("getAStock")) {
                List<String> currentList = QuoteUtils.getTempListWithCache(mListView, aCodes);
                for (String dtdcCode :
                        currentList) {
                    adrCodes.add(DataLoadScreen.getDTDCCode(dtdcCode));
                }
                sendData(currentList,adrCodes);
            }
        } else if (type.equals("AH")) {

            if (sort.equals("getCode")) {
                List<String> currentList = QuoteUtils.getTempListWithCache(mListView, AH_hkcodes);
                for(String a: currentList){
                    hCodes.add(DataLoadScreen.getAHCode(a));
                }
                sendData(hCodes,currentList);
            } else if (sort.equals("getAStock")) {
                List<String> currentList = QuoteUtils.getTempListWithCache(mListView, aCodes);
                for (String hCode : currentList) {
                    hCodes.add(DataLoadScreen.getAHCode(hCode));
                }
                sendData(currentList,hCodes);
            }
        } else if (type.equals("ADR")) {
            // preList receives the old window before curList is replaced by the ADR codes now
            // visible; removeRequest later unsubscribes curList.
            preList.addAll(curList);
            curList.clear();
            curList = QuoteUtils.getTempListWithCache(mListView, codes);

            new MyThread().start();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.com_talrotia_market_sector_main, null);
        // code108 gets one field id per type: 40 for DTDC, 4 for AH and 9 for ADR. Any other type
        // leaves it as inherited.
        if (type.equals("DTDC"))
            code108 = new String[]{"40"};
        else if (type.equals("AH"))
            code108 = new String[]{"4"};
        else if (type.equals("ADR"))
            code108 = new String[]{"9"};

        needChart = false;
        initView(view);
        return createView(view);
    }

    /**
     * The adapter is built with the type, and the swipe is attached only when it is pullable. This
     * fragment listens to scrolling so onScrollStateChanged can drive dispatch. The first
     * sortPopFields entry corresponds to sort getCode.
     */
    private void initView(View view) {
        mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
        adapter = new MarketDTDCAdapter(type);
        mListView.setAdapter(adapter);
        initPullToRefresh(view);
        if (swipe.getPullable())
            mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
        titleIDs = new int[]{};

        if (type.equals("AH")) {
            sortPopFields = new String[]{"hcode", "a_code",};
        } else if (type.equals("DTDC")) {
            sortPopFields = new String[]{"hkdCode", "cnyCode",};
        } else if (type.equals("ADR")) {
            sortPopFields = new String[]{"hkCode"};
        }
        findTitleAndSetClick(view);
        // Initial order value handed to SortList and to the sort popup.
        sortOrder = "A";
    }


    /**
     * Reports a screen name through CommonUtils.setGAscreen each time the page becomes visible,
     * posted to mHandler. AH pages pick the name by whether CommonUtils.currentMainFragment is a
     * MarketMainFM or a MarketBmpMainFM.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isVisibleToUser) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (type.equals("AH")) {
                        if (CommonUtils.currentMainFragment instanceof MarketMainFM || CommonUtils.currentMainFragment instanceof MarketBmpMainFM)
                            CommonUtils.setGAscreen("HKStock_Sector_AH");
                        else
                            CommonUtils.setGAscreen("AShare_AH");
                    } else if (type.equals("DTDC"))
                        CommonUtils.setGAscreen("HKStock_Sector_DTDC");
                    else if (type.equals("ADR"))
                        CommonUtils.setGAscreen("HKStock_Sector_ADR");
                }
            });
        }
    }


    /**
     * On UIREADY this hides the shared view_mode and time_ll. When SettingHelper.updateType is not
     * 0, it also hides the parent's refresh view. The popup's field is restored from sort: index 0
     * for getCode, index 1 otherwise. Example: after choosing a_code, sort is getAStock, so the AH
     * popup shows a_code again.
     */
    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        if (msg.what == UIREADY) {
            //点击谁，就赋值谁
            CommonBaseFragment.view_mode.setVisibility(View.GONE);
            if (type.equals("AH")) {
                sortPopFields = new String[]{"hcode", "a_code",};
            } else if (type.equals("DTDC")) {
                sortPopFields = new String[]{"hkdCode", "cnyCode",};
            } else if (type.equals("ADR")) {
                sortPopFields = new String[]{"hkCode"};
            }
            if (sort.equals("getCode")) {
                sortField = sortPopFields[0];
            } else {
                sortField = sortPopFields[1];
            }
            popup.setSortFieldOrder(sortField, sortOrder);
            if (SettingHelper.updateType != 0) {
                BaseFragment parentFragment = (BaseFragment) getParentFragment();
                if (parentFragment != null && parentFragment.refresh != null)
                    parentFragment.refresh.setVisibility(View.GONE);
            }
            if (CommonBaseFragment.time_ll != null) {
                CommonBaseFragment.time_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only sorts and subscribes; structList must already have filled the code lists and porList.
     */
    public void sendRequest() {
        sendSortRequest();
    }


    /**
     * Writes one quote's fields onto data as display strings. For key RMB, field 106 must contain
     * '|'; the part before it becomes currency and dispatch runs. This is how DTDC and AH row
     * subscriptions start after sendSortRequest. Example: a value of 0.9|0.91 sets currency to
     * 0.9.
     */
    public void setReturnData(String key, PorDataStruct data, Map<String, Object> resultMap) {
        if (key.equals("RMB") && resultMap.containsKey("106")) {
            Object o = resultMap.get("106");
            if (o != null && o.toString().contains("|")) {
                int index = o.toString().indexOf("|");
                String[] vs = new String[]{o.toString().substring(0, index),
                        o.toString().substring(index + 1)};
                double a = StringUtil.parseDouble(vs[0]);
                if (key.equals("RMB")) {
                    currency = a;
                    dispatch();
                }
            }
        }
        // Nominal decimals are 2 for AH keys starting "A.", such as A.1, and 3 for every other key
        // and type.
        int dec = type.equals("AH")?(key.startsWith("A.")?2:3):3;
        // The name is rebuilt when any of fields 2, 3 or 4 arrives; absent fields are passed as
        // null from the map.
        if(resultMap.containsKey("2")||resultMap.containsKey("3")||resultMap.containsKey("4"))
            data.setName(CommonUtils.processCodeName(resultMap.get("2"), resultMap.get("3"), resultMap.get("4")));
        if(resultMap.containsKey("49"))
            data.setPrvClose(StringUtil.formatStockNominal(resultMap.get("49"),3));
        if (resultMap.containsKey("34")) {
            data.setNominal(StringUtil.formatStockNominal(resultMap.get("34"), dec));
        }

        if (resultMap.containsKey("40")) {
            // A null value shows as empty; otherwise it is rounded to 2 places with
            // formatRoundNumber's flag set to true.
            String chg = resultMap.get("40") == null ? "" : StringUtil.formatRoundNumber(resultMap.get("40"), 2, true);
            data.setChg(chg);
        }
        if (resultMap.containsKey("36")) {
            // The formatted percent is wrapped as "(" + value + "%)".
            String chgPercent = resultMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(resultMap.get("36"), 2, true) + "%)";
            data.setChgPercent(chgPercent);
        }
        if (resultMap.containsKey("107")) {
            // A positive premium gets an explicit "+"; zero or negative values are shown as
            // formatted. The value must be a Double here, or the cast throws.
            String prem = resultMap.get("107") == null ? "" : (double) resultMap.get("107") > 0 ? "+" + StringUtil.formatRoundNumber(resultMap.get("107"), 3) + "%" : StringUtil.formatRoundNumber(resultMap.get("107"), 3) + "%";
            data.setS_Premium(prem);
        }
        if (resultMap.containsKey("91")) {
            String adrChgPercent = resultMap.get("91") == null ? "" : StringUtil.formatRoundNumber((Double)resultMap.get("91"),2,true) + "%";
            data.setAdrChgPercent(adrChgPercent);
        }
        if (resultMap.containsKey("90")) {
            String adrPrvClose = resultMap.get("90") == null ? "" : StringUtil.formatRoundNumber((Double)resultMap.get("90"), 3);
            data.setAdrPrvClose(adrPrvClose);
        }
    }

    /**
     * Premium of the A leg over the H leg in percent: (aNominal × currency − hNominal) / hNominal
     * × 100. Positive results get "+"; the result is empty when it is zero or when either struct
     * or nominal is missing or 0. Example: aNominal 10, currency 0.9 and hNominal 8 give (9 − 8) /
     * 8 × 100 = 12.5, shown as "+", 12.5 rounded by formatRoundNumber(…, 3), and "%". While
     * currency is still 0, the same trace yields −100.
     */
    private String getDTDCPrem(PorDataStruct hStrut, PorDataStruct aStrut) {
        String prem = "";
        if (hStrut != null && aStrut != null) {
            double hNominal = 0.0;
            double aNominal = 0.0;
            try {
                if (hStrut.getNominal() != null && !"".equals(hStrut.getNominal())) {
                    String h = hStrut.getNominal();
                    hNominal = StringUtil.parseDouble(h);
                } else {
                    hNominal = 0;
                }
                if (aStrut.getNominal() != null && !"".equals(aStrut.getNominal())) {
                    String a = aStrut.getNominal();
                    aNominal = StringUtil.parseDouble(a);
                } else {
                    aNominal = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hNominal != 0 && aNominal != 0)
                prem = (aNominal * currency - hNominal) / hNominal * 100 > 0 ? ("+" + StringUtil.formatRoundNumber((aNominal * currency - hNominal) / hNominal * 100, 3)) + "%" : ((aNominal * currency - hNominal) / hNominal * 100 < 0 ? (StringUtil.formatRoundNumber((aNominal * currency - hNominal) / hNominal * 100, 3)) + "%" : ((aNominal * currency - hNominal) / hNominal * 100 == 0 ? "" : "")
                );
        }
        return prem;
    }

    /**
     * Same formula and formatting as getDTDCPrem, applied to AH rows.
     */
    private String getAHPrem(PorDataStruct hStrut, PorDataStruct aStrut) {
        String prem = "";
        if (hStrut != null && aStrut != null) {
            double hNominal = 0.0;
            double aNominal = 0.0;
            try {
                if (hStrut.getNominal() != null && !"".equals(hStrut.getNominal())) {
                    String h = hStrut.getNominal();
                    hNominal = StringUtil.parseDouble(h);
                } else {
                    hNominal = 0;
                }
                if (aStrut.getNominal() != null && !"".equals(aStrut.getNominal())) {
                    String a = aStrut.getNominal();
                    aNominal = StringUtil.parseDouble(a);
                } else {
                    aNominal = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hNominal != 0 && aNominal != 0)
                prem = (aNominal * currency - hNominal) / hNominal * 100 > 0 ? ("+" + StringUtil.formatRoundNumber((aNominal * currency - hNominal) / hNominal * 100, 3)) + "%" : ((aNominal * currency - hNominal) / hNominal * 100 < 0 ? (StringUtil.formatRoundNumber((aNominal * currency - hNominal) / hNominal * 100, 3)) + "%" : ((aNominal * currency - hNominal) / hNominal * 100 == 0 ? "" : "")
                );
        }
        return prem;
    }

    /**
     * Rebuilds all per-type state from DataLoadScreen: fieldList, the RMB request, porList,
     * resultMap, codes and the per-side code lists. Each pair adds its H code as a row, with the A
     * code recorded through setAStock. The A code gets only a resultMap entry, so porList holds
     * one row per pair.
     */
    @Override
    public void structList() {
        this.fieldList.clear();
        this.rmbfield.clear();
        // "RMB" is set afresh on every call, not appended.
        rmbCodes.clear();
        rmbCodes.add("RMB");
        for (String rmb : rmbField) {
            rmbfield.add(rmb);
        }
        if (porList != null || porList.size() != 0)
            porList.clear();
        if (resultMap != null || resultMap.size() != 0)
            resultMap.clear();
        if (codes != null || codes.size() != 0)
            codes.clear();
        DTDC_hkcodes.clear();
        AH_hkcodes.clear();
        aCodes.clear();
        if (type.equals("DTDC")) {
            for (String ah : ahField) {
                this.fieldList.add(ah);
            }
            // Keys are taken as H codes and values as A codes. An entry with an empty key still
            // adds its A code to aCodes and resultMap but gets no row.
            for (Map.Entry<String, String> entry : DataLoadScreen.DTDC_MAP.entrySet()) {
                String hCode = entry.getKey().toString();
                String aCode = entry.getValue().toString();
                if (hCode != null && !"".equals(hCode)) {
                    DTDC_hkcodes.add(hCode.trim());
                    codes.add(hCode.trim());
                    PorDataStruct hStruct = new PorDataStruct(hCode);
                    if (aCode != null && !"".equals(aCode)) {
                        hStruct.setAStock(aCode);
                    }
                    porList.add(hStruct);
                    resultMap.put(hCode, hStruct);
                }
                if (aCode != null && !"".equals(aCode)) {
                    aCodes.add(aCode.trim());
                    codes.add(aCode.trim());
                    PorDataStruct aStruct = new PorDataStruct(aCode);
                    resultMap.put(aCode, aStruct);
                }
            }
        } else if (type.equals("AH")) {
            for (String ah : ahField) {
                this.fieldList.add(ah);
            }
            for (Map.Entry<String, String> entry : DataLoadScreen.AHMAP.entrySet()) {
                // Both codes are trimmed before any use, so the lists and the resultMap keys
                // agree.
                String hCode = entry.getKey().toString().trim();
                String aCode = entry.getValue().toString().trim();
                if (hCode != null && !"".equals(hCode)) {
                    codes.add(hCode);
                    AH_hkcodes.add(hCode);
                    PorDataStruct hStruct = new PorDataStruct(hCode);
                    porList.add(hStruct);
                    if (aCode != null && !"".equals(aCode))
                        hStruct.setAStock(aCode);
                    resultMap.put(hCode, hStruct);
                }
                if (aCode != null && !"".equals(aCode)) {
                    codes.add(aCode);
                    aCodes.add(aCode);
                    PorDataStruct aStruct = new PorDataStruct(aCode);
                    resultMap.put(aCode, aStruct);
                }
            }
        } else if (type.equals("ADR")) {
            for (String str :
                    adrField) {
                fieldList.add(str);
            }
            // ADR rows have no partner; each code becomes a row, a codes entry and a resultMap
            // key.
            for(String adrCode : DataLoadScreen.getADRList()) {
                codes.add(adrCode);
                PorDataStruct hStruct = new PorDataStruct(adrCode);
                porList.add(hStruct);
                resultMap.put(adrCode,hStruct);
            }
        }
    }

    /**
     * Maps the popup's sortField to a sort key, sorts the matching code list and porList, then
     * starts subscribing. Example: cnyCode gives getAStock, so for DTDC aCodes is sorted. For
     * getS_Premium no code list is sorted, only porList.
     */
    public void sendSortRequest() {
        if (sortField.equals("hcode")) {
            sort = "getCode";
        } else if (sortField.equals("a_code")) {
            sort = "getAStock";
        } else if (sortField.equals("ahPrem")) {
            sort = "getS_Premium";
        } else if (sortField.equals("hkCode")) {
            sort = "getCode";
        } else if (sortField.equals("adrPrem")) {
            sort = "getS_Premium";
        } else if (sortField.equals("hkdCode")) {
            sort = "getCode";
        } else if (sortField.equals("cnyCode")) {
            sort = "getAStock";
        } else if (sortField.equals("cnyPrem")) {
            sort = "getS_Premium";
        }
        if (type.equals("DTDC")) {
            if (sort.equals("getCode")) {
                SortList.getInstance().sortList(DTDC_hkcodes, sortOrder);
            } else {
                if (sort.equals("getAStock")) {
                    SortList.getInstance().sortList(aCodes, sortOrder);
                }
            }
        } else if (type.equals("AH")) {
            if (sort.equals("getCode")) {
                SortList.getInstance().sortList(AH_hkcodes, sortOrder);
            } else {
                if (sort.equals("getAStock")) {
                    SortList.getInstance().sortList(aCodes, sortOrder);
                }
            }
        }else if (type.equals("ADR")) {
            SortList.getInstance().sortList(codes, sortOrder);
        }
        SortList.getInstance().sort(porList, sort, sortOrder);
        // DTDC and AH first subscribe to RMB; its reply sets currency and calls dispatch, so row
        // subscriptions wait for the rate. ADR needs no rate and dispatches at once.
        if(!type.equals("ADR"))
            RequestCommand.sendQuoteRequestTcp(rmbCodes, rmbfield, commandType);
        else
            dispatch();
    }



    /***
     * 发送A + H 盘口
     * @param currentList A盘口
     * @param hCodes H盘口
     */
    private void sendData(List<String> currentList, List<String> hCodes) {
        // Codes no longer in the first list are unsubscribed and new ones are subscribed. currentA
        // then becomes the full new list, and the second list is handled the same way against
        // currentH. Example: currentA [p, q] and a new list [q, r] remove [p], request [r], and
        // leave currentA as [q, r].
        preA.clear();
        preA.addAll(currentA);
        preH.clear();
        preH.addAll(currentH);
        List<String> current = new ArrayList<String>(currentList);
        temp = new ArrayList<String>(current);
        current.removeAll(preA);
        //过滤
        preA.removeAll(temp);
        currentA = new ArrayList<String>(current);
        if (preA.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(preA, fieldList);
        }
        if (currentA.size() > 0) {
            RequestCommand.sendQuoteRequestTcp(currentA, fieldList, commandType);
        }
        currentA = new ArrayList<String>(temp);
        temp = new ArrayList<String>(hCodes);
        // hCodes is the caller's list and is shrunk in place here; temp keeps the full copy that
        // becomes currentH.
        hCodes.removeAll(preH);
        //过滤
        preH.removeAll(temp);
        currentH = new ArrayList<String>(hCodes);
        if (preH.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(preH, fieldList);
        }
        if (currentH.size() > 0) {
            RequestCommand.sendQuoteRequestTcp(currentH, fieldList, commandType);
        }
        currentH = new ArrayList<String>(temp);
    }

    /**
     * For DTDC and AH, recomputes the premium of every H row from its struct and its partner's
     * struct in this.resultMap. Then, for each type, the whole map and porList go to the adapter.
     */
    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        if (type.equals("DTDC")) {

            for (String hCode : DTDC_hkcodes) {
                // Pairs with no partner code are skipped; a missing A struct gives an empty
                // premium.
                String aCode = DataLoadScreen.getDTDCCode(hCode);
                if (aCode != null) {
                    PorDataStruct hStrut = (PorDataStruct) this.resultMap.get(hCode);
                    PorDataStruct aStrut = (PorDataStruct) this.resultMap.get(aCode);
                    if (DTDC_hkcodes.contains(hCode)) {
                        hStrut.setS_Premium(getDTDCPrem(hStrut, aStrut));
                    } else {
                        aStrut.setS_Premium(getDTDCPrem(aStrut, hStrut));
                    }
                }
            }
            adapter.setData(this.resultMap);
            adapter.setList(porList);
            adapter.notifyDataSetChanged();
        } else if (type.equals("AH")) {
            for (String hCode : AH_hkcodes) {
                // AH pairs are looked up through getAShareCode instead of getDTDCCode.
                String aCode = DataLoadScreen.getAShareCode(hCode);
                if (aCode != null) {
                    PorDataStruct hStrut = (PorDataStruct) this.resultMap.get(hCode);
                    PorDataStruct aStrut = (PorDataStruct) this.resultMap.get(aCode);
                    if (AH_hkcodes.contains(hCode)) {
                        hStrut.setS_Premium(getAHPrem(hStrut, aStrut));
                    } else {
                        aStrut.setS_Premium(getAHPrem(aStrut, hStrut));
                    }
                }
            }
            adapter.setData(this.resultMap);
            adapter.setList(porList);
            adapter.notifyDataSetChanged();
        } else if (type.equals("ADR")) {
            adapter.setData(this.resultMap);
            adapter.setList(porList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Drops the RMB subscription and every row subscription held here. It also empties the
     * before/after lists, so the next dispatch sends the whole visible window again.
     */
    public void removeRequest() {
        super.removeRequest();
        RequestCommand.removeQuoteRequestTcp(rmbCodes,rmbfield);
        if (type.equals("ADR")) {
            if(curList.size()>0){
                RequestCommand.removeQuoteRequestTcp(curList,fieldList);
                curList.clear();
                preList.clear();
            }
        } else {
            if(currentA.size()>0){
                RequestCommand.removeQuoteRequestTcp(currentA,fieldList);
                currentA.clear();
                preA.clear();
            }

            if(currentH.size()>0){
                RequestCommand.removeQuoteRequestTcp(currentH,fieldList);
                currentH.clear();
                preH.clear();
            }
        }
    }
    /**
     * Beyond the base handling, only the RMB quote is processed. A throwaway struct carries it
     * through setReturnData, whose lasting effect is the new currency and a dispatch, and
     * isNeedRefresh is raised.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> isFailCode) {
        super.handleQuoteStruct(quote, isFailCode);
        String symbol = quote.getCode();
        Map<String, Object> resultMap = quote.getFieldValueMap();
        if (symbol != null && !"".equals(symbol)) {
            if (symbol.equals("RMB")) {
                PorDataStruct sector = new PorDataStruct("RMB");
                if (sector != null) {
                    this.setReturnData(symbol, sector, resultMap);
                    isNeedRefresh = true;
                }
            }
        }
    }

}
