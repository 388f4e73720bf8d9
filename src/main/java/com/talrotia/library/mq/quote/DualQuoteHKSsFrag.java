/*
 * Shows one Hong Kong security's quote in one pane of a two-pane quote screen; the "hkSsFrag"
 * argument picks the pane ("code3" is slot 0 and reads DualQuoteSsFrag.judgedCode1, "code4" is
 * slot 1 and reads judgedCode2). onCreateView reads that argument and binds the views, then
 * sendRequest classifies the code, sets the labels and subscribes the code's fields plus the
 * fields of any underlying code over TCP. Each incoming QuoteStruct goes through handleQuoteStruct
 * into a DualQuoteDataStruct stored in the result map under temp_code. handleUI then runs
 * setValues, which writes the text into the views and updates the parent's name bar. State is
 * shared with the parent through its static judged codes, its instance, highLowMap and askMap;
 * onPause stops the timer and drops both subscriptions.
 */
package com.talrotia.library.mq.quote;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.HKAskBidAdapter;
import com.talrotia.library.android.adapter.LastTransSsAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.golbal.PullToRefreshListener;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.BidAskSummaryStruct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 雙股 港股
 */
public class DualQuoteHKSsFrag extends CommonTimerRunRefreshSsFrag {
    /**
     * Message codes sent to the parent's mHandler when the underlying-code cell is tapped:
     * CHANGEBUTTOMCODE when this pane is not "code3", CHANGETOPCODE when it is.
     */
    public static final int CHANGEBUTTOMCODE = 777;
    public static final int CHANGETOPCODE = 666;
    /**
     * One fifth of askbid_list's layout height, scaled by getResize and density; both list
     * adapters get it as their row height.
     */
    private int rowHeight;
    /**
     * -1 until sendRequest runs. Sec type 0 gives 1 for an ETF code and 0 otherwise, sec type 1
     * gives 2 and sec type 2 gives 3. This value decides which field set is requested, which
     * labels are shown and which getters fill the shared value views.
     */
    private int codeType = -1;
    private View homeView;
    /**
     * Read from theme attributes in initView, with black as the fallback. Both are passed to
     * handleHighLow, and the value colour is also used for the bid/ask text.
     */
    private int defaultFieldColor;
    private int defaultValueColor;
    private TransTextView high, low, tnvr, mH, mL, yld, dps, left_10;
    private TransTextView tr, sprd, op, prv, vol, lot, shortSel, pe, left_9, left_11, left_12;
    private TransTextView high_data, low_data, tnvr_data, tr_data, sprd_data, op_data, prv_data, vol_data, shortSel_data;
    private TransTextView pe_data, mH_data, mL_data, yld_data, dps_data, lot_data, left_9_data, left_10_data, left_11_data;
    private TransTextView left_12_data;
    private TransTextView bid_type, ask_type, curr, right_9, right_10, right_11, right_12;
    private TransTextView curr_data, right_9_data, right_10_data, right_11_data, right_12_data;
    /**
     * Row containers for the left/right 9–12 cells; setWarr_CBBC_fid_State shows them only for
     * codeType 2 and 3.
     */
    private LinearLayout left_9_layout, left_10_layout, left_11_layout, left_12_layout;
    private LinearLayout right_9_layout, right_10_layout, right_11_layout, right_12_layout;
    private TransTextView nominal, change, change_per, bid, ask, suspend, reminder, one_month_hi;
    private ImageView arrow;
    private LinearLayout linearlayouttop, linearlayoutbottom;
    private ImageView left_11_arrow;

    /**
     * Handed to the parent's setReturnData with each main-code quote; this class only reads it.
     * Keys "11"/"9" are passed as the 52-week and month high, and "12"/"10" as the 52-week and
     * month low.
     */
    private Map<String, String> highLowMap = new HashMap<String, String>();

    private LayoutInflater mInflater;
    private MyListViewItemNoMove askbid_list, lasttrans_list;
    private HKAskBidAdapter askbidadapter;
    private LastTransSsAdapter lastTransadapter;
    /**
     * "code3" or "code4", from the fragment arguments; every branch on it uses equals, so it must
     * be set before initView runs.
     */
    String markCode;
    private LinearLayout ll_bid, ll_ask, ln_percent;
    private TransTextView bidPercentBar, askPercentBar;
    private TransTextView bid_text, ask_text;
    /**
     * Kept so that a repeated tap hands the previous popup back to showHighShortSellPopup, and so
     * onDestroy can dismiss it.
     */
    PopupWindow shortSellPop;
    /**
     * The displayed code, with a leading "SH." or "SZ." removed in setValues.
     */
    private String code;
    /**
     * Key of this pane's entry in the result map, recomputed from the parent's static code on
     * every quote. Before the first quote it is null, so handleUI finds no entry.
     */
    private String temp_code;
    /**
     * Passed to setReturnData together with highLowMap, and set on askbidadapter whenever the data
     * struct asks for a map refresh.
     */
    public ConcurrentHashMap<Integer, BidAskSummaryStruct> askMap = new ConcurrentHashMap<>();
    /**
     * Reused across updates, so suspend, event, high/low and VCM values that are missing from one
     * update keep their previous values when checkSuspendHLReminder reads them.
     */
    PorDataStruct pds = new PorDataStruct();

    /**
     * initView builds the PullToRefreshListener from swipe when SettingHelper.updateType is 0, so
     * the listener gets whatever value is set at that moment.
     */
    public void setSwipe(PullToRefreshLayout swipe) {
        this.swipe = swipe;

    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
    }

    @Override
    public void handleUI(HashMap<String, Object> resultMap) {
        // Redraws only when the result map holds an entry under this pane's current code; entries
        // under other keys leave the views untouched.
        if (resultMap.containsKey(temp_code))
            setValues(resultMap);
    }

    /**
     * Set in sendRequest for sec types 1 and 2. It is the second subscription target, and a quote
     * whose code equals it fills the underly_ fields.
     */
    private String underlyingCode = ""; // 相關證券
    /**
     * Holds the underlying code only when it is all digits, otherwise ""; the left_10_data click
     * handler does nothing while it is "".
     */
    String underCode = ""; // 用於左下角相關證券名稱跳轉

    /**
     * Filled from the parent's specialForWarr_CBBC array in sendRequest; the same list is used to
     * subscribe and to unsubscribe the underlying code.
     */
    private List<String> specialForWarr_CBBC_list = new ArrayList<>(); // 窩輪牛熊證專屬

    @Override
    public void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap) {
        // Acts only when exactly one code is subscribed. temp_code is re-read from the parent's
        // static codes each time, so a code switched by the parent is picked up on the next quote.
        String dataCode = quoteStruct.getCode();
        if (codes.size() == 1) {
            if (markCode.equals("code3")) {
                temp_code = DualQuoteSsFrag.judgedCode1;
            } else if (markCode.equals("code4")) {
                temp_code = DualQuoteSsFrag.judgedCode2;
            }
            // Quotes for the underlying code and for the main code are merged into one
            // DualQuoteDataStruct under temp_code, created on first use.
            if (dataCode.equals(underlyingCode) || temp_code.equals(dataCode)) {
                DualQuoteDataStruct rds = (DualQuoteDataStruct) resultMap.get(temp_code);
                if (rds == null) {
                    rds = new DualQuoteDataStruct();
                    rds.setCode(temp_code);
                    resultMap.put(temp_code, rds);
                }
                // Field "34" is formatted as a nominal with 3 decimals, "36" is rounded to 2
                // places with "%" appended, and "40" is stored as is; a null in 36 or 40 becomes
                // "". isNeedRefresh, a base-class flag, marks that a redraw is due.
                if (dataCode.equals(underlyingCode)) { // 相關證券不為空，且等於返回code時，update相關證券的數據
                    Map<String, Object> map = quoteStruct.getFieldValueMap();
                    if (map.containsKey("34")) {
                        rds.setUnderly_nominal(StringUtil.formatStockNominal(map.get("34"), 3));
                        isNeedRefresh = true;
                    }
                    if (map.containsKey("36")) {
                        rds.setUnderly_chg_per((map.get("36") == null ? ""
                                : StringUtil.formatRoundNumber(map.get("36"), 2, true) + "%"));
                        isNeedRefresh = true;
                    }
                    if (map.containsKey("40")) {
                        rds.setUnderly_chg((map.get("40") == null ? "" : map.get("40").toString()));
                        isNeedRefresh = true;
                    }

                }

                // The code is set before the parent's setReturnData runs so the struct carries the
                // matching code that setValues checks later.
                if (temp_code.equals(dataCode)) {// 代碼
                    Map<String, Object> map = quoteStruct.getFieldValueMap();

                    rds.setCode(dataCode);
                    // Slot index 1 and this fragment's highLowMap and askMap go to the parent.
                    // Those maps are later read in setHkFeildsDataText and set on askbidadapter.
                    DualQuoteSsFrag.instance.setReturnData(map, 1, rds, markCode, codeType, highLowMap, askMap);
                    isNeedRefresh = true;
                }
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getString with a default yields "" when the key is absent; when there are no arguments
        // at all, markCode keeps its previous value.
        Bundle arguments = getArguments();
        if (arguments != null) {
            markCode = arguments.getString("hkSsFrag", "");
        }
        // The inflated root is kept in homeView because initView looks up every child through it;
        // createView from the base class wraps it into the returned view.
        homeView = inflater.inflate(R.layout.com_talrotia_dual_quote_main_content, null, false);
        mInflater = inflater;
        initView();
        return createView(homeView);
    }


    @Override
    public void sendRequest() {
        // updateCodes runs first because every classification below reads codes.get(0). Its sec
        // type and ETF check decide codeType and the field list.
        updateCodes();
        if(DataLoadScreen.getSecType(codes.get(0))==0){
            underlyingCode = "";
            if(DataLoadScreen.isETF(codes.get(0))){
                this.codeType = 1;
                this.initField(DualQuoteSsFrag.instance.ETF_HKfid);
            }else{
                this.codeType = 0;
                this.initField(DualQuoteSsFrag.instance.HKfid);
            }
        }else if(DataLoadScreen.getSecType(codes.get(0))==1){
            this.codeType = 2;
            this.initField(DualQuoteSsFrag.instance.WARRANT_HKfid);
            // underlyingCode is set for types 1 and 2 and cleared for type 0. For other types it stays at its
            // earlier value, "" at first, and the second request below still uses it.
            underlyingCode=DataLoadScreen.getUnderlyingCode(codes.get(0));
        }else if(DataLoadScreen.getSecType(codes.get(0))==2){
            this.codeType = 3;
            this.initField(DualQuoteSsFrag.instance.CBBC_HKfid);
            underlyingCode=DataLoadScreen.getUnderlyingCode(codes.get(0));
        }
        // The main code is subscribed with the field list built by initField. Labels are set only
        // after this, because setHkFeildsText branches on the codeType just chosen.
        RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);

        setHkFeildsText();

        // 窩輪牛熊證專屬
        for (int i = 0; i < DualQuoteSsFrag.instance.specialForWarr_CBBC.length; i++) {
            specialForWarr_CBBC_list.add(DualQuoteSsFrag.instance.specialForWarr_CBBC[i]);
        }
        RequestCommand.sendQuoteRequestTcp(underlyingCode, specialForWarr_CBBC_list, commandType);

    }

    /**
     * Replaces the inherited codes list with the single code the parent holds for this pane. The
     * local array shadows the field, so the field is reached through this.codes. If markCode
     * matches neither pane, codes is left unchanged.
     */
    private void updateCodes() {
        String codes[] = null;
        if (markCode.equals("code3")) {
            codes = new String[] { DualQuoteSsFrag.judgedCode1 };
        } else if (markCode.equals("code4")) {
            codes = new String[] { DualQuoteSsFrag.judgedCode2 };
        }
        if (codes != null) {
            this.codes.clear();
            this.codes.add(codes[0]);
        }

    }

    /**
     * Builds a fresh fieldList from the given ids, then resets the parent's special array to one
     * id. That id is expanded by reformToRealFieldID against the current codes and appended. It
     * depends on codes, so it must run after updateCodes.
     */
    private void initField(String[] fids) {
        fieldList = new ArrayList<>();
        for (String s : fids) {
            fieldList.add(s);
        }
        DualQuoteSsFrag.instance.special = new String[] { "82S1" };
        List<String> sList = new ArrayList<String>();
        for (String s : DualQuoteSsFrag.instance.special) {
            sList.add(s);
        }
        fieldList.addAll(CommonUtils.reformToRealFieldID(sList, false, codes));

    }

    /**
     * 用來刷新數據。
     */
    private void setValues(HashMap<String, Object> map) {
        // Checks the struct's code against temp_code once more, so an entry written for an earlier
        // code is not drawn.
        if (codes.size() == 1) {
            DualQuoteDataStruct dds = (DualQuoteDataStruct) map.get(temp_code);
            if (dds == null) {
                return;
            } else {
                if (temp_code.equals(dds.getCode())) {
                    setHkFeildsDataText(dds, markCode);
                    // Example: "SH.600000" becomes "600000" before it goes to the name bar; other
                    // codes pass through unchanged.
                    code = dds.getCode();
                    if (code.startsWith("SH")) {
                        code = code.replace("SH.", "");
                    } else if (code.startsWith("SZ")) {
                        code = code.replace("SZ.", "");
                    }
                    // The slot index matches the pane: 0 for "code3" and 1 for "code4", the same
                    // indices initView uses on QuoteValues.
                    if (markCode.equals("code3")) {
                        DualQuoteSsFrag.instance.setCodeAndNameBar(code, 0, dds, this.markCode);
                    } else if (markCode.equals("code4")) {
                        DualQuoteSsFrag.instance.setCodeAndNameBar(code, 1, dds, this.markCode);
                    }
                } else {
                    return;
                }

            }

        }

    }

    /**
     * Sets the values of the hk fields.
     */
    private void setHkFeildsDataText(DualQuoteDataStruct data, String mark) {
        // Each view is overwritten only when its value is non-empty, so fields missing from an
        // update keep their last shown text. High and low are coloured by handleHighLow, which
        // compares them with the 52-week and month values from highLowMap.
        String highText = data.getHigh();
        if (!data.isEmpty(highText)) {
            high_data.setText(highText);
            String wHigh = highLowMap.get("11");
            String mHigh = highLowMap.get("9");
            CommonUtils.handleHighLow(true, high, high_data, highText, wHigh, mHigh, defaultFieldColor,
                    defaultValueColor);
        }
        String lowText = data.getLow();
        if (!data.isEmpty(lowText)) {
            low_data.setText(lowText);
            String wLow = highLowMap.get("12");
            String mLow = highLowMap.get("10");
            CommonUtils.handleHighLow(false, low, low_data, lowText, wLow, mLow, defaultFieldColor, defaultValueColor);
        }

        // The suspend/high-low reminder is re-checked only when at least one of high, low,
        // suspend, event or VCM arrived. pds keeps earlier values for the rest.
        if (!data.isEmpty(highText) || !data.isEmpty(lowText) || !data.isEmpty(data.getSuspend()) || !data.isEmpty(data.getEvent()) || !data.isEmpty(data.getVcm())) {
            if (!data.isEmpty(data.getSuspend()))
                pds.setSuspend(data.getSuspend());
            if (!data.isEmpty(data.getEvent()))
                pds.setEvent(data.getEvent());
            if (!data.isEmpty(highText)) {
                pds.setHigh(highText);
                pds.setWkHigh52(highLowMap.get("11"));
                pds.setMthHigh(highLowMap.get("9"));
            }
            if (!data.isEmpty(lowText)) {
                pds.setLow(lowText);
                pds.setWkLow52(highLowMap.get("12"));
                pds.setMthLow(highLowMap.get("10"));
            }
            if (!data.isEmpty(data.getVcm())) {
                // A VCM value of "1" turns the indicator on, and any other non-empty value turns
                // it off.
                if ("1".equals(data.getVcm())) {
                    pds.setVcmIndicator(true);
                } else {
                    pds.setVcmIndicator(false);
                }
            }
            CommonUtils.checkSuspendHLReminder(true, linearlayouttop, linearlayoutbottom, pds);
        }
        if (!data.isEmpty(data.getTurnover())) {
            tnvr_data.setText(data.getTurnover());
        }
        if (!data.isEmpty(data.getNoTrans())) {
            tr_data.setText(data.getNoTrans());
        }
        if (!data.isEmpty(data.getSpread())) {
            sprd_data.setText(data.getSpread());
        }
        if (!data.isEmpty(data.getOpen())) {
            op_data.setText(data.getOpen());
        }
        if (!data.isEmpty(data.getPrvClose())) {
            prv_data.setText(data.getPrvClose());
        }
        if (!data.isEmpty(data.getVolume())) {
            vol_data.setText(data.getVolume());
        }
        if (!data.isEmpty(data.getBoardLot())) {
            lot_data.setText(data.getBoardLot());
        }
        if (!data.isEmpty(data.getCurrency())) {
            curr_data.setText(data.getCurrency());
        }

        if (!data.isEmpty(data.getBid())) {
            bid.setText(data.getBid());
        }
        if (!data.isEmpty(data.getAsk())) {
            ask.setText(data.getAsk());
        }
        if (!data.isEmpty(data.getNominal())) {
            // The nominal text is derived from both the nominal and the previous close held in the
            // struct.
            nominal.setText(QuoteUtils.getNominalText(data.getNominal(), data.getPrvClose()));
        }
        if (!data.isEmpty(data.getChgPercent())) {
            change_per.setText(data.getChgPercent());
        }
        // The same value views carry different data per codeType. pe_data shows the PE ratio, the
        // NAV or the exercise price. mH_data, yld_data, dps_data and shortSel_data likewise switch
        // source with the type.
        if (codeType==0){
            if (!data.isEmpty(data.getPeRatio())) {
                pe_data.setText(data.getPeRatio());
            }
            if (!data.isEmpty(data.getMthHigh())) {
                mH_data.setText(data.getMthHigh());
            }
            if (!data.isEmpty(data.getMthLow())) {
                mL_data.setText(data.getMthLow());
            }
            if (!data.isEmpty(data.getYield())) {
                yld_data.setText(data.getYield());
            }
            if (!data.isEmpty(data.getEsp())) {
                dps_data.setText(data.getEsp());
            }

            if (!data.isEmpty(data.getShortSell())) {
                shortSel_data.setText(data.getShortSell());
            }

            // When a short-sell date is present, the label becomes one of two strings followed by
            // the date. The high variant installs a tap that opens the popup; the other removes
            // the tap, so a code that falls back loses the popup.
            if (!data.isEmpty(data.getShortSellDate())) {
                boolean isHigh = QuoteUtils.checkHighShortSellTrigger(shortSel, data.getShortSellValue(),
                        data.getSsm5Value(), data.getSsratio());
                String date = data.getShortSellDate();
                String sstext;
                if (isHigh) {
                    sstext = CommonUtils.getString(R.string.com_talrotia_high_shortsell) + date;
                    shortSel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
                        }
                    });
                } else {
                    sstext = CommonUtils.getString(R.string.com_talrotia_fid_shortsell) + date;
                    shortSel.setOnClickListener(null);
                }
                shortSel.setText(sstext);
            }
        }else if (codeType == 1) {
            if (!data.isEmpty(data.getNav())) {
                pe_data.setText(data.getNav());
            }
            if (!data.isEmpty(data.getMthHigh())) {
                mH_data.setText(data.getMthHigh());
            }
            if (!data.isEmpty(data.getMthLow())) {
                mL_data.setText(data.getMthLow());
            }
            if (!data.isEmpty(data.getEtf_prem())) {
                yld_data.setText(data.getEtf_prem());
            }
            // Unlike its neighbours this uses TextUtils.isEmpty and prefixes the currency.
            // Example: currency "HKD" and value "3.5" give "HKD 3.5".
            if (!TextUtils.isEmpty(data.getEst_yield())) {
                dps_data.setText(data.getCurrency() + " " + data.getEst_yield());
            }

            if (!data.isEmpty(data.getShortSell())) {
                shortSel_data.setText(data.getShortSell());
            }

            if (!data.isEmpty(data.getShortSellDate())) {
                boolean isHigh = QuoteUtils.checkHighShortSellTrigger(shortSel, data.getShortSellValue(),
                        data.getSsm5Value(), data.getSsratio());
                String date = data.getShortSellDate();
                String sstext;
                if (isHigh) {
                    sstext = CommonUtils.getString(R.string.com_talrotia_high_shortsell) + date;
                    shortSel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
                        }
                    });
                } else {
                    sstext = CommonUtils.getString(R.string.com_talrotia_fid_shortsell) + date;
                    shortSel.setOnClickListener(null);
                }
                shortSel.setText(sstext);
            }
        } else if (codeType == 2) {
            // Warrant and CBBC share the exercise price, premium, quantity, underlying and
            // right-column cells. Only mH, yld, dps and shortSel differ between codeType 2 and 3.
            setWarrant_CBBC_CommomData(data);

            if (!data.isEmpty(data.getMoneyness())) {
                mH_data.setText(data.getMoneyness());
            }
            if (!data.isEmpty(data.getIv())) {
                yld_data.setText(data.getIv());
            }

            if (!data.isEmpty(data.getDelta())) {
                dps_data.setText(data.getDelta());
            }

            if (!data.isEmpty(data.getGearing_r())) {
                shortSel_data.setText(data.getGearing_r());
            }
        } else if (codeType == 3) {
            setWarrant_CBBC_CommomData(data);

            // A called flag of "1" shows a fixed string in place of the to-call value.
            if (!TextUtils.isEmpty(data.getIs_called()) && "1".equals(data.getIs_called())) { // 若被收购，显示字符“已收购”
                mH_data.setText(CommonUtils.getString(R.string.com_talrotia_fid_iscalled));
            } else if (!StringUtil.isEmpty(data.getTo_call_pre())) {
                mH_data.setText(data.getTo_call_pre());
            }

            if (!data.isEmpty(data.getCall_price())) {
                yld_data.setText(data.getCall_price());
            }
            if (!data.isEmpty(data.getTo_call())) {
                dps_data.setText(data.getTo_call());
            }

            if (!data.isEmpty(data.getGearing_r_per())) {
                shortSel_data.setText(data.getGearing_r_per());
            }
        }

        // getCurrentColorArrowInt returns {colour Integer, arrow Drawable, visibility Integer}.
        // The colour is applied to nominal, change and percent alike, so all three follow the sign
        // of the change.
        if (!data.isEmpty(data.getChg())) {
            change.setText(data.getChg());
            Object[] obj = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, data.getChg());
            nominal.setTextColor((Integer) obj[0]);
            change_per.setTextColor((Integer) obj[0]);
            change.setTextColor((Integer) obj[0]);
            arrow.setImageDrawable((Drawable) obj[1]);
            arrow.setVisibility((Integer) obj[2]);
        }
        // askMap is pushed to the adapter only when the struct flags a refresh, which keeps the
        // list from being reset on every tick.
        if (data.isUpdateRefreshMap()) {
            askbidadapter.setMap(askMap);
        }
        // The last-trades list is replaced only by a non-empty list; an empty update keeps the
        // previous rows.
        if(data != null && data.getSpcl_last_trans() != null && data.getSpcl_last_trans().size() > 0)
            lastTransadapter.setList(data.getSpcl_last_trans());
        // Bar widths are the bid/ask fractions times ln_percent's current width. Example: width
        // 300, bidPer 0.6 and askPer 0.4 give bars of 180 and 120 with texts " 60%" and "40% ". A
        // width of 0, or both fractions at 0, hides the bars and blanks the texts.
        if (data.getBidAskBarStruct() != null) {
            BidAskBarStruct bidAskBarStruct = data.getBidAskBarStruct();
            double bidPer = bidAskBarStruct.getBidPer();
            double askPer = bidAskBarStruct.getAskPer();
            double max = ln_percent.getWidth();
            if (max > 0 && (bidPer > 0 || askPer > 0)) {
                bidPercentBar.setVisibility(View.VISIBLE);
                askPercentBar.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("0%");
                String bidStr = df.format(bidPer);
                String askStr = df.format(askPer);
                bid_text.setText(" " + bidStr);
                ask_text.setText(askStr + " ");
                bidPercentBar.setWidth(((int) (bidPer * max)), bid_text.getHeight());
                askPercentBar.setWidth(((int) (max * askPer)), ask_text.getHeight());
            } else {
                bidPercentBar.setVisibility(View.GONE);
                askPercentBar.setVisibility(View.GONE);
                ask_text.setText("");
                bid_text.setText("");
            }
        }
    }

    /**
     * Inits the view.
     */
    private void initView() {
        // The attribute order fixes the indices read below: 0 field colour, 1 value colour, 2 buy
        // drawable, 3 sell drawable. recycle is called only after all four reads.
        TypedArray arr = CommonUtils.curActivity.obtainStyledAttributes(new int[] { R.attr.com_talrotia_quote_data_text,
                R.attr.com_talrotia_quote_data, R.attr.com_talrotia_quote_buy_btn, R.attr.com_talrotia_quote_sell_btn });
        defaultFieldColor = arr.getColor(0, Color.BLACK);
        defaultValueColor = arr.getColor(1, Color.BLACK);
        Drawable buyDrawable = arr.getDrawable(2);
        Drawable sellDrawable = arr.getDrawable(3);
        arr.recycle();
        // Hides this slot's code type, a_type and code layout in the parent and blanks its name;
        // setCodeAndNameBar refills the slot once data arrives.
        if (markCode.equals("code3")) {
            DualQuoteSsFrag.instance.QuoteValues[0].codetype.setVisibility(View.GONE);
            DualQuoteSsFrag.instance.QuoteValues[0].a_type.setVisibility(View.GONE);
            DualQuoteSsFrag.instance.QuoteValues[0].code_layout.setVisibility(View.GONE);
            DualQuoteSsFrag.instance.QuoteValues[0].code_name.setText("");
        } else if (markCode.equals("code4")) {
            DualQuoteSsFrag.instance.QuoteValues[1].codetype.setVisibility(View.GONE);
            DualQuoteSsFrag.instance.QuoteValues[1].a_type.setVisibility(View.GONE);
            DualQuoteSsFrag.instance.QuoteValues[1].code_layout.setVisibility(View.GONE);
            DualQuoteSsFrag.instance.QuoteValues[1].code_name.setText("");
        }
        LinearLayout nomialLayout = (LinearLayout) homeView.findViewById(R.id.nominal_layout);
        RelativeLayout.LayoutParams nominalLayoutParam = (RelativeLayout.LayoutParams) nomialLayout.getLayoutParams();
        // A 45 dp left margin, scaled by getResize and density the same way as other sizes in this
        // class.
        nominalLayoutParam.leftMargin = (int) (CommonUtils.getResize() * 45.0F * CommonUtils.density);
        nomialLayout.setLayoutParams(nominalLayoutParam);

        linearlayouttop = (LinearLayout) homeView.findViewById(R.id.linearlayouttop);
        linearlayoutbottom = (LinearLayout) homeView.findViewById(R.id.linearlayoutbottom);
        arrow = (ImageView) homeView.findViewById(R.id.arrow);
        ask = (TransTextView) homeView.findViewById(R.id.ask);
        askbid_list = (MyListViewItemNoMove) homeView.findViewById(R.id.askbid_list);
        bid = (TransTextView) homeView.findViewById(R.id.bid);
        change = (TransTextView) homeView.findViewById(R.id.change);
        change_per = (TransTextView) homeView.findViewById(R.id.change_per);
        curr = (TransTextView) homeView.findViewById(R.id.curr);
        curr_data = (TransTextView) homeView.findViewById(R.id.curr_data);
        dps = (TransTextView) homeView.findViewById(R.id.dps);
        dps_data = (TransTextView) homeView.findViewById(R.id.dps_data);
        high = (TransTextView) homeView.findViewById(R.id.high);
        high_data = (TransTextView) homeView.findViewById(R.id.high_data);
        lasttrans_list = (MyListViewItemNoMove) homeView.findViewById(R.id.lasttrans_list);
        lot = (TransTextView) homeView.findViewById(R.id.lot);
        lot_data = (TransTextView) homeView.findViewById(R.id.lot_data);
        low = (TransTextView) homeView.findViewById(R.id.low);
        low_data = (TransTextView) homeView.findViewById(R.id.low_data);
        mH = (TransTextView) homeView.findViewById(R.id.mH);
        mH_data = (TransTextView) homeView.findViewById(R.id.mH_data);
        mL = (TransTextView) homeView.findViewById(R.id.mL);
        mL_data = (TransTextView) homeView.findViewById(R.id.mL_data);
        nominal = (TransTextView) homeView.findViewById(R.id.nominal);
        op = (TransTextView) homeView.findViewById(R.id.op);
        op_data = (TransTextView) homeView.findViewById(R.id.op_data);
        pe = (TransTextView) homeView.findViewById(R.id.pe);
        pe_data = (TransTextView) homeView.findViewById(R.id.pe_data);
        prv = (TransTextView) homeView.findViewById(R.id.prv);
        prv_data = (TransTextView) homeView.findViewById(R.id.prv_data);
        shortSel = (TransTextView) homeView.findViewById(R.id.shortSel);
        shortSel_data = (TransTextView) homeView.findViewById(R.id.shortSel_data);
        sprd = (TransTextView) homeView.findViewById(R.id.sprd);
        sprd_data = (TransTextView) homeView.findViewById(R.id.sprd_data);
        tnvr = (TransTextView) homeView.findViewById(R.id.tnvr);
        tnvr_data = (TransTextView) homeView.findViewById(R.id.tnvr_data);
        tr = (TransTextView) homeView.findViewById(R.id.tr);
        tr_data = (TransTextView) homeView.findViewById(R.id.tr_data);
        vol = (TransTextView) homeView.findViewById(R.id.vol);
        vol_data = (TransTextView) homeView.findViewById(R.id.vol_data);
        yld = (TransTextView) homeView.findViewById(R.id.yld);
        yld_data = (TransTextView) homeView.findViewById(R.id.yld_data);

        left_9 = (TransTextView) homeView.findViewById(R.id.left_9);
        left_9_data = (TransTextView) homeView.findViewById(R.id.left_9_data);
        left_10 = (TransTextView) homeView.findViewById(R.id.left_10);
        left_10_data = (TransTextView) homeView.findViewById(R.id.left_10_data);
        left_10_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相关证券点击跳转
                if (!"".endsWith(underCode)) {
                    if ("code3".equals(markCode)) {
                        DualQuoteSsFrag.judgedCode1 = underCode;
                        DualQuoteSsFrag.instance.mHandler.sendEmptyMessage(CHANGETOPCODE);
                    } else {
                        DualQuoteSsFrag.judgedCode2 = underCode;
                        DualQuoteSsFrag.instance.mHandler.sendEmptyMessage(CHANGEBUTTOMCODE);
                    }
                }

            }
        });
        left_11 = (TransTextView) homeView.findViewById(R.id.left_11);
        left_11_data = (TransTextView) homeView.findViewById(R.id.left_11_data);
        left_12 = (TransTextView) homeView.findViewById(R.id.left_12);
        left_12_data = (TransTextView) homeView.findViewById(R.id.left_12_data);

        right_9 = (TransTextView) homeView.findViewById(R.id.right_9);
        right_9_data = (TransTextView) homeView.findViewById(R.id.right_9_data);
        right_10 = (TransTextView) homeView.findViewById(R.id.right_10);
        right_10_data = (TransTextView) homeView.findViewById(R.id.right_10_data);
        right_11 = (TransTextView) homeView.findViewById(R.id.right_11);
        right_11_data = (TransTextView) homeView.findViewById(R.id.right_11_data);
        right_12 = (TransTextView) homeView.findViewById(R.id.right_12);
        right_12_data = (TransTextView) homeView.findViewById(R.id.right_12_data);

        left_9_layout = (LinearLayout) homeView.findViewById(R.id.left_9_layout);
        left_10_layout = (LinearLayout) homeView.findViewById(R.id.left_10_layout);
        left_11_layout = (LinearLayout) homeView.findViewById(R.id.left_11_layout);
        left_12_layout = (LinearLayout) homeView.findViewById(R.id.left_12_layout);

        right_9_layout = (LinearLayout) homeView.findViewById(R.id.right_9_layout);
        right_10_layout = (LinearLayout) homeView.findViewById(R.id.right_10_layout);
        right_11_layout = (LinearLayout) homeView.findViewById(R.id.right_11_layout);
        right_12_layout = (LinearLayout) homeView.findViewById(R.id.right_12_layout);

        left_11_arrow = (ImageView) homeView.findViewById(R.id.left_11_arrow);

        ll_bid = (LinearLayout) homeView.findViewById(R.id.ll_bid);
        ll_ask = (LinearLayout) homeView.findViewById(R.id.ll_ask);
        ln_percent = (LinearLayout) this.homeView.findViewById(R.id.ln_percent);
        bidPercentBar = (TransTextView) this.homeView.findViewById(R.id.bid_percent_bar);
        askPercentBar = (TransTextView) this.homeView.findViewById(R.id.ask_percent_bar);
        ask_text = (TransTextView) this.homeView.findViewById(R.id.bar_ask_text);
        bid_text = (TransTextView) this.homeView.findViewById(R.id.bar_bid_text);
        bid_type = (TransTextView) homeView.findViewById(R.id.bid_type);
        ask_type = (TransTextView) homeView.findViewById(R.id.ask_type);
        // Bid and ask rows become buy/sell buttons with themed backgrounds only when isMQ is
        // false; otherwise they keep the layout's look and have no tap.
        if (!CommonUtils.isMQ()) {
            CommonUtils.setBackgroundDrawable(ll_bid, buyDrawable);
            CommonUtils.setBackgroundDrawable(ll_ask, sellDrawable);

            bid_type.setTextColor(defaultValueColor);
            ask_type.setTextColor(defaultValueColor);
            bid.setTextColor(defaultValueColor);
            ask.setTextColor(defaultValueColor);
            ll_bid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openNewOrderWindow("B");
                }
            });
            ll_ask.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openNewOrderWindow("S");
                }
            });
        }
        // The division is integer division before scaling. Example: height 252 gives 50, and with
        // resize 1 and density 2 the row height is 100.
        rowHeight = (int) ((askbid_list.getLayoutParams().height) / 5 * (CommonUtils.getResize()) * (CommonUtils.density));
        lastTransadapter = new LastTransSsAdapter(mInflater, rowHeight, false);
        lastTransadapter.setmListView(lasttrans_list);
        lasttrans_list.setAdapter(lastTransadapter);
        askbidadapter = new HKAskBidAdapter(mInflater, rowHeight);
        askbidadapter.setmListView(askbid_list);
        askbid_list.setAdapter(askbidadapter);
        CommonUtils.reSizeView(arrow, 20, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pull-to-refresh touch listener is attached to both lists only when updateType is 0.
        if (SettingHelper.updateType == 0) {
            PullToRefreshListener listener = new PullToRefreshListener(swipe);
            askbid_list.setOnTouchListener(listener);
            lasttrans_list.setOnTouchListener(listener);
        }

    }

    /**
     * Common labels are always set; the rest depend on codeType. Types 0 and 1 hide the eight
     * extra rows and types 2 and 3 show them. For -1 only the common labels change and the rows
     * keep their current visibility.
     */
    private void setHkFeildsText() {
        high.setText(CommonUtils.getString(R.string.com_talrotia_fid_high_short));
        low.setText(CommonUtils.getString(R.string.com_talrotia_fid_low_short));

        tnvr.setText(CommonUtils.getString(R.string.com_talrotia_fid_turnover_short));
        tr.setText(CommonUtils.getString(R.string.com_talrotia_fid_no_of_tr_short));
        sprd.setText(CommonUtils.getString(R.string.com_talrotia_fid_spread_short));
        op.setText(CommonUtils.getString(R.string.com_talrotia_fid_open_short));
        prv.setText(CommonUtils.getString(R.string.com_talrotia_fid_close_short));
        vol.setText(CommonUtils.getString(R.string.com_talrotia_fid_volume_short));
        lot.setText(CommonUtils.getString(R.string.com_talrotia_fid_boardlot_short));
        curr.setText(CommonUtils.getString(R.string.com_talrotia_fid_currency));

        if (codeType == 0) {
            setWarr_CBBC_fid_State(View.GONE);
            pe.setText(CommonUtils.getString(R.string.com_talrotia_fid_peratio_short));
            mH.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short));
            mL.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short));
            yld.setText(CommonUtils.getString(R.string.com_talrotia_fid_yield_short));
            dps.setText(CommonUtils.getString(R.string.com_talrotia_fid_dps_short));
        } else if (codeType == 1) {
            setWarr_CBBC_fid_State(View.GONE);
            
            pe.setText(CommonUtils.getString(R.string.com_talrotia_fid_nav_short));
            mH.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_short));
            mL.setText(CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_short));
            yld.setText(CommonUtils.getString(R.string.com_talrotia_fid_etf_prem));
            dps.setText(CommonUtils.getString(R.string.com_talrotia_fid_dps_y));// Est Yield
        } else if (codeType == 2) {
            setWarr_CBBC_fid_State(View.VISIBLE);
            pe.setText(CommonUtils.getString(R.string.com_talrotia_fid_periv_short));
            mH.setText(CommonUtils.getString(R.string.com_talrotia_fid_money));
            mL.setText(CommonUtils.getString(R.string.com_talrotia_fid_prem));// 溢价

            left_9.setText(CommonUtils.getString(R.string.com_talrotia_fid_outqty));
            left_10.setText(CommonUtils.getString(R.string.com_talrotia_fid_relsec));
            left_11.setText(CommonUtils.getString(R.string.com_talrotia_fid_price));
            left_12.setText(CommonUtils.getString(R.string.com_talrotia_list_changePer));

            yld.setText(CommonUtils.getString(R.string.com_talrotia_fid_exercseprice_short));// 行使價

            dps.setText(CommonUtils.getString(R.string.com_talrotia_fid_delta));// Delta

            shortSel.setText(CommonUtils.getString(R.string.com_talrotia_fid_egear_short));// 槓桿
            right_9.setText(CommonUtils.getString(R.string.com_talrotia_fid_outqty2));
            right_10.setText(CommonUtils.getString(R.string.com_talrotia_fid_entitle_short));
            right_11.setText(CommonUtils.getString(R.string.com_talrotia_fid_tr_days));
            right_12.setText(CommonUtils.getString(R.string.com_talrotia_fid_last_tr));
            // The arrow is sized as a square from left_11's height divided by density and resize,
            // undoing the scaling reSizeView is given elsewhere. Type 3 uses a fixed 10 by 10.
            CommonUtils.reSizeView(left_11_arrow, (int) (left_11.getHeight() / (CommonUtils.density * CommonUtils.getResize())),
                    (int) (left_11.getHeight() / (CommonUtils.density * CommonUtils.getResize())));
        } else if (codeType == 3) {
            setWarr_CBBC_fid_State(View.VISIBLE);
            pe.setText(CommonUtils.getString(R.string.com_talrotia_fid_periv_short));
            mH.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice_short));// 距收回价
            mL.setText(CommonUtils.getString(R.string.com_talrotia_fid_prem));// 溢价

            left_9.setText(CommonUtils.getString(R.string.com_talrotia_fid_outqty));
            left_10.setText(CommonUtils.getString(R.string.com_talrotia_fid_relsec));
            left_11.setText(CommonUtils.getString(R.string.com_talrotia_fid_price));
            left_12.setText(CommonUtils.getString(R.string.com_talrotia_list_changePer));

            yld.setText(CommonUtils.getString(R.string.com_talrotia_fid_callprice_short));// 收回价
            dps.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice_short3));// 距收回价

            shortSel.setText(CommonUtils.getString(R.string.com_talrotia_fid_gear_short));// 槓桿
            right_9.setText(CommonUtils.getString(R.string.com_talrotia_fid_outqty2));
            right_10.setText(CommonUtils.getString(R.string.com_talrotia_fid_entitle_short));
            right_11.setText(CommonUtils.getString(R.string.com_talrotia_fid_tr_days));
            right_12.setText(CommonUtils.getString(R.string.com_talrotia_fid_last_tr));
            CommonUtils.reSizeView(left_11_arrow, 10, 10);

        }
    }

    @Override
    public void onPause() {
        // The timer is cancelled before unsubscribing, and both happen before the base class
        // pauses.
        cancleMyTimer();
        removeRequest();
        super.onPause();
    }

    @Override
    public void removeRequest() {
        // Unsubscribes with the same codes, fieldList, underlyingCode and list used to subscribe,
        // so it must run before sendRequest changes them. codes is cleared so that the next
        // sendRequest refills it through updateCodes.
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
        RequestCommand.removeQuoteRequestTcp(underlyingCode, specialForWarr_CBBC_list);
        codes.clear();

    }

    /**
     * Toggles all eight warrant/CBBC rows together; the caller passes View.GONE or View.VISIBLE.
     */
    private void setWarr_CBBC_fid_State(int state) { // 氹輪牛熊證欄位
        left_9_layout.setVisibility(state);
        left_10_layout.setVisibility(state);
        left_11_layout.setVisibility(state);
        left_12_layout.setVisibility(state);
        right_9_layout.setVisibility(state);
        right_10_layout.setVisibility(state);
        right_11_layout.setVisibility(state);
        right_12_layout.setVisibility(state);
    }

    // 窩輪牛熊證數據的公共部分。

    private void setWarrant_CBBC_CommomData(DualQuoteDataStruct data) {
        if (!data.isEmpty(data.getEx_price())) { // 行使價
            pe_data.setText(data.getEx_price());
        }
        if (!data.isEmpty(data.getPremium())) { // 溢价
            mL_data.setText(data.getPremium());
        }
        if (!data.isEmpty(data.getO_qty())) { // 街货
            left_9_data.setText(data.getO_qty());
        }
        if (!TextUtils.isEmpty(underlyingCode)) {// 相關證券
            String underCodeTemp;
            // A code that is not all digits is shown after its first "." (for example "AB.CD"
            // shows "CD", and a code with no "." is shown whole) and disables the tap. An
            // all-digit code is formatted with width 5 through StringUtil.formatCode and kept for
            // the tap.
            if (!underlyingCode.matches("[0-9]+")) { // 相關證券為字符串
                underCode = "";
                underCodeTemp = underlyingCode.substring(underlyingCode.indexOf(".") + 1);
            } else {
                underCode = underlyingCode;
                underCodeTemp = StringUtil.formatCode(underlyingCode, 5);
            }
            left_10_data.setText(underCodeTemp);
            if (!data.isEmpty(data.getUnderly_nominal())) { // 相關證券訊價
                left_11_data.setText(data.getUnderly_nominal());
            }
            if (!data.isEmpty(data.getUnderly_chg_per())) { // 相關證券升跌
                left_12_data.setText(data.getUnderly_chg_per());
            }
            // The underlying change picks the colour and arrow for its price and percent cells,
            // using the same {colour, drawable, visibility} array as the main change.
            if (!data.isEmpty(data.getUnderly_chg())) { // 相關證券升跌顏色
                Object[] obj = CommonUtils.getCurrentColorArrowInt(CommonUtils.curActivity, data.getUnderly_chg());
                left_11_data.setTextColor((Integer) obj[0]);
                left_12_data.setTextColor((Integer) obj[0]);

                left_11_arrow.setImageDrawable((Drawable) obj[1]);
                left_11_arrow.setVisibility((Integer) obj[2]);
            }
        }
        if (!data.isEmpty(data.getO_qty_pre())) {
            right_9_data.setText(data.getO_qty_pre());
        }
        if (!data.isEmpty(data.getE_r())) { // 行使比
            right_10_data.setText(data.getE_r());
        }
        if (!data.isEmpty(data.getAvailable_tr_days())) { // 剩餘交易日
            right_11_data.setText(data.getAvailable_tr_days());
        }
        if (!data.isEmpty(data.getLast_trade_date())) { // 最後交易日
            right_12_data.setText(data.getLast_trade_date());
        }

    }

    @Override
    public void onDestroy() {
        // Any short-sell popup still showing is dismissed after the base class is destroyed.
        super.onDestroy();
        if (shortSellPop != null && shortSellPop.isShowing()) {
            shortSellPop.dismiss();
        }
    }

    /**
     * Opens the trade popup for this pane's code. The price is parsed from whatever the nominal
     * view currently shows, and the side comes from the caller ("B" from the bid row, "S" from the
     * ask row). The remaining flags are fixed values handed to the trade popup unchanged.
     */
    final void openNewOrderWindow(String buyOrSell) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_TAB", true);
        if (markCode.equals("code3")) {
            bundle.putString("STOCK_CODE", DualQuoteSsFrag.judgedCode1);
        } else if (markCode.equals("code4")) {
            bundle.putString("STOCK_CODE", DualQuoteSsFrag.judgedCode2);
        }
        bundle.putString("BID_ASK", buyOrSell); // B/S enum
        bundle.putBoolean("SET_NOMINAL_PRICE", false);
        bundle.putString("ALLOW_ACTION", "C");
        bundle.putDouble("PRICE", StringUtil.parseDouble(nominal.getText()));
        bundle.putBoolean("FLOAT_WIN", true);
        bundle.putBoolean("RT_QUOTE", false);
        bundle.putString("ORDER_ACTION", "N");
        intent.putExtras(bundle);
        CommonUtils.getTradePop().opendTradePop(intent);
    }

}
