/*
 * Shows one A-share quote page. It subscribes to a fixed field list for the current quote code and
 * to a small field set for the linked code that DataLoadScreen.getAHCode returns. It also starts a
 * minute chart with interval I5A and fetches a top-five list over HTTP. handleQuoteStruct formats
 * raw field values into the map it is given, through setReturnData for the quote code and
 * setHShareData for the linked code; handleUI passes a map to setValue, which reads those same
 * keys and writes the views. The formatting step caches values that later display steps read back:
 * month and 52-week highs and lows, board lot, the CAS flag and limits, and the linked close.
 * sendRequest only posts a message, so getAllData runs through the handler.
 */
package com.talrotia.library.mq.quote;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrotia.library.android.adapter.Top5Adapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.SmallChartFoQuote;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.mq.ashare.AShareUtil;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartModel;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.OrderRatioStruct;
import com.talrotia.library.storage.struct.fieldstruct.TurnOverRateStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quote Single Quote fragment for A-Share
 */
public class QuoteQuoteAShareSsFrag extends CommonTimerRunRefreshSsFrag {
    private TransTextView suspend, vcm, reminder, mark_t, nominal, chg, chg_per, high_t, low_t, high, low, open, close, whole_vwap;
    /**
     * Four bar text views in the order bid am, bid pm, ask pm, ask am, built in initViews;
     * QuoteUtils.updateBuySellBarStruct receives them in this order, so reordering the array
     * changes which view gets which value.
     */
    private TransTextView[] wholes;
    private LinearLayout h_ll, time_ll, top_ll, bottom_ll, month_high, updown_ly;
    private ImageView arrow_img, h_img;
    private TransTextView h_code, h_nominal, h_chg;
    private TransTextView whole_bid_am, whole_bid_pm, whole_ask_am, whole_ask_pm;
    private TransTextView bid, ask, turnover, volume, order, mkcap, peratio, board_lot, limit_up, limit_down, admission, volume_ratio, spread, tnvr;
    private TransTextView mth_high, mth_low, wk_52_high, wk_52_low, oneMonth_chg, threeMonth_chg, sixMonth_chg, oneYear_chg, sz_professor;
    private TransTextView sma_10, sma_20, sma_50, sma_250;
    private TransTextView bid_text, ask_text;
    private TransTextView explain_layout;
    private TransTextView cas_refprice, cas_limit_price, cas_imbal_info, cas_imbal_amount;
    private View extra_divider;
    private LinearLayout bid_ll, ask_ll;
    private LinearLayout ashare_trans_ll;

    Top5Adapter adapter;
    PopupWindow explainPop;
    /**
     * Field ids subscribed for the current quote code in initField; setReturnData and setValue
     * read results back under these keys, so a new id shows nothing until both methods handle it.
     */
    private String[] fid = {"315", "286", "34", "40", "36", "54", "41", "42", "49", "327", "37", "38", "325", "326", "59", "18", "43", "84", "86", "5", "6", "7", "8", "237", "323", "238",
            "239", "9", "10", "11", "12", "53", "52", "88", "422", "428", "427", "426", "424", "435", "425"};
    /**
     * Names passed through CommonUtils.reformToRealFieldID before being added to fieldList;
     * setReturnData and setValue look their values up under these same names.
     */
    private String[] special = {"324S1", "OrderRatioAH"};
    private MyScrollView scrollView;
    /**
     * Theme colours read in initViews, used to reset the high and low labels in clearAll and
     * passed to CommonUtils.handleHighLow.
     */
    private int defaultFieldColor;
    private int defaultValueColor;
    /**
     * Board lot from key 84, kept as a long so setValue can multiply it by the nominal price for
     * admission; it stays 0 until key 84 arrives, which makes admission 0.
     */
    private long boardlot;
    /**
     * Inflated separately in onCreateView and attached to top_ll only while cas_on is non-empty.
     */
    private View casView;

    /**
     * Latest value of key 435; null or empty keeps the CAS views detached and skips CAS keys in
     * setReturnData, and "1" also shows the imbalance amount. clearAll resets it to null.
     */
    private String cas_on = null;
    /**
     * Cached across updates so the limit range can be rebuilt when only one of keys 425 and 426
     * arrives in an update.
     */
    private String cas_up_limit, cas_down_limit;

    /**
     * Fields subscribed for the linked code; setHShareData reads exactly these keys.
     */
    private String[] fid_hk = {"34", "40", "36", "49"};
    /**
     * hCode is empty when getHCode finds no linked code, which hides h_ll and extra_divider;
     * h_closeStr holds the linked close from key 49 for QuoteUtils.getNominalText.
     */
    String hCode, h_closeStr;
    private MyListView topFiveListView;
    /**
     * Rows of the top-five response, each a comma-split array, handed to the adapter with
     * mMaxValue.
     */
    List<String[]> fiveTopTurnoverData = new ArrayList<String[]>();
    double mMaxValue;
    /**
     * Codes and fields of the linked-code subscription, kept so the same pair can be removed
     * later.
     */
    private List<String> extra_codes = new ArrayList<String>();
    private List<String> extra_fids = new ArrayList<String>();
    private SmallChartFoQuote chartForMinute;
    QuoteChartTool quoteChartTool;
    private ChartModel chartModel;
    /**
     * Formatted highs and lows cached by setReturnData and setValue, so high/low checks compare
     * against values from earlier updates too.
     */
    String w52_highStr, w52_lowStr, mth_highStr, mth_lowStr, highStr, lowStr;
    private View chartView;
    private TradingTimeInfo timeInfo;
    /**
     * Time of the latest chart subscription, passed to quoteChartTool with it; -1 before the first
     * one.
     */
    private long curRequestTime = -1;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CommonUtils.getmOrientationEventListener().enable();
            CommonUtils.setGAscreen("Quote_Quote");
        } else {
            CommonUtils.getmOrientationEventListener().disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the listener only if the page is visible, so a resumed but hidden page does
        // not react to rotation.
        if (isVisible) CommonUtils.getmOrientationEventListener().enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.getmOrientationEventListener().disable();
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        switch (msg.what) {
            case QuoteSingleFrag.CLEARALL:
                clearAll();
                scrollView.scrollTo(0, 0);
                break;
            case 10001:
                getAllData();
                break;
        }
    }

    private void initField() {
        // Rebuilds codes and fieldList from scratch for the current quote code, so repeated calls
        // never stack duplicate fields.
        codes.clear();
        codes.add(CommonUtils.getQuoteCode());
        fieldList.clear();
        for (String s : fid) {
            fieldList.add(s);
        }
        ArrayList<String> specialList = new ArrayList<String>();
        for (String s : special) {
            specialList.add(s);
        }
        // The special names are converted against codes, so codes must already hold the current
        // quote code here.
        fieldList.addAll(CommonUtils.reformToRealFieldID(specialList, false, codes));
        // The old linked subscription is removed before extra_fids is reset, because removal needs
        // the same field list that was used to subscribe.
        if (extra_codes.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(extra_codes, extra_fids);
            extra_codes.clear();
        }
        extra_fids.clear();
        for (String s : fid_hk) {
            extra_fids.add(s);
        }
    }
    @Override
    public boolean refreshChildAndScrollTop() {
        if (scrollView.getScrollY() == 0) return false;
        scrollView.smoothScrollTo(0, 0);
        return true;
    }

    private void getAllData() {
        // Clears chart data and previous close first, so the old code's line is not drawn while
        // the new subscription loads.
        chartForMinute.setChartData(null);
        chartForMinute.setPrevClose(null);
        getFiveTopTurnover();
        initField();
        RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
        // hCode is recomputed on every load; extra_codes was emptied in initField, so it holds
        // only this code when the request goes out.
        hCode = getHCode();
        extra_divider.setVisibility(TextUtils.isEmpty(hCode) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(hCode)) {
            extra_codes.add(hCode);
            RequestCommand.sendQuoteRequestTcp(extra_codes, extra_fids, commandType);
        }
        sendChartData(CommonUtils.getQuoteCode(), commandType);
    }

    @Override
    public void sendRequest() {
        // Posts message 10001 instead of calling getAllData directly, so the work runs in
        // _refreshUI on the handler.
        mHandler.sendEmptyMessage(10001);
    }

    @Override
    public void removeRequest() {
        // Removes the main and linked quote subscriptions with the same lists used to create them,
        // then the chart subscription for the current chartModel.
        super.removeRequest();
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
        codes.clear();
        if (extra_codes.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(extra_codes, extra_fids);
            extra_codes.clear();
        }
        if (chartModel != null)
            ChartCommand.unsubscribeSSData(chartModel.getCode(), chartModel.getInterval());
    }

    private String getHCode() {
        // Keeps the text after the first dot of the quote code and prefixes "A."; for example
        // "X.123" becomes "A.123", and a code with no dot is used whole, since indexOf returns -1.
        String code = "A." + CommonUtils.getQuoteCode().substring(CommonUtils.getQuoteCode().indexOf(".") + 1);
        return DataLoadScreen.getAHCode(code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View curView = inflater.inflate(R.layout.com_talrotia_quote_ashare_main, null);
        casView = inflater.inflate(R.layout.com_talrotia_quote_cas, null);
        initViews(curView);
        return createView(curView);
    }

    private void clearAll() {
        // Hides the status views, blanks the text views, empties month_high, top_ll and bottom_ll,
        // and resets cas_on and the linked close. Emptying top_ll also detaches casView, so
        // setValue attaches it again when CAS is on.
        h_closeStr = "";
        for (View v : new View[]{arrow_img, h_img, suspend, vcm, reminder, month_high}) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        for (TransTextView te : new TransTextView[]{suspend, reminder, nominal, chg, chg_per, high, low, open, close,
                bid, ask, turnover, volume, board_lot, limit_up, limit_down, volume_ratio, order, tnvr, mkcap, peratio, mth_high, mth_low,
                wk_52_high, wk_52_low, spread, admission, oneMonth_chg, threeMonth_chg, sixMonth_chg, oneYear_chg, sma_10, sma_20, sma_50, sma_250,
                h_code, h_nominal, h_chg, whole_vwap

        }) {
            if (te != null) {
                te.setText("");
            }
        }
        for (LinearLayout li : new LinearLayout[]{month_high, top_ll, bottom_ll}) {
            if (li != null) {
                li.removeAllViews();
            }
        }
        cas_on = null;
        CommonUtils.changeSpecifiedFieldColor(high_t, R.string.com_talrotia_fid_high_short, defaultFieldColor);
        CommonUtils.changeSpecifiedFieldColor(low_t, R.string.com_talrotia_fid_low_short, defaultFieldColor);
        QuoteUtils.updateBuySellBarStruct(wholes, null, updown_ly);
    }

    private void initViews(View curView) {
        // Index 0 of the attribute array gives the field colour and index 1 the value colour; the
        // array is recycled once both are read.
        TypedArray typedArray = CommonUtils.curActivity.obtainStyledAttributes(new int[]{R.attr.com_talrotia_quote_data_text,R.attr.com_talrotia_quote_data});

        defaultFieldColor = typedArray.getColor(0,Color.BLACK);
        defaultValueColor = typedArray.getColor(1,Color.BLACK);
        typedArray.recycle();
        initPullToRefresh(curView);
        code108 = new String[]{"4"};

        scrollView = (MyScrollView) curView.findViewById(R.id.scrollView);
        initPullToRefresh(curView);
        // The swipe control is passed to the scroll view only when pulling is enabled.
        if (swipe.getPullable())
            scrollView.setSwipe(swipe);
        suspend = (TransTextView) curView.findViewById(R.id.suspend);
        vcm = (TransTextView) curView.findViewById(R.id.vcm);
        reminder = (TransTextView) curView.findViewById(R.id.reminder);
        mark_t = (TransTextView) curView.findViewById(R.id.mark_t);
        bid_text = (TransTextView) curView.findViewById(R.id.bid_text);
        ask_text = (TransTextView) curView.findViewById(R.id.ask_text);
        mark_t.setText(CommonUtils.getString(R.string.com_talrotia_quote_rt));
        bid_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_bid));
        ask_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_ask));
        month_high = (LinearLayout) curView.findViewById(R.id.month_high);

        nominal = (TransTextView) curView.findViewById(R.id.nominal);
        chg = (TransTextView) curView.findViewById(R.id.change);
        chg_per = (TransTextView) curView.findViewById(R.id.changepre);
        arrow_img = (ImageView) curView.findViewById(R.id.arrow);
        high = (TransTextView) curView.findViewById(R.id.high);
        low = (TransTextView) curView.findViewById(R.id.low);
        high_t = (TransTextView) curView.findViewById(R.id.high_text);
        low_t = (TransTextView) curView.findViewById(R.id.low_text);
        open = (TransTextView) curView.findViewById(R.id.open);
        close = (TransTextView) curView.findViewById(R.id.close);
        bid = (TransTextView) curView.findViewById(R.id.bid);
        ask = (TransTextView) curView.findViewById(R.id.ask);
        extra_divider = curView.findViewById(R.id.extra_divider);
        h_ll = (LinearLayout) curView.findViewById(R.id.h_ll);
        h_code = (TransTextView) curView.findViewById(R.id.h_code);
        // Tapping the linked code switches the main fragment to hCode, the value read at tap time.
        h_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.currentMainFragment.onChange(hCode);
            }
        });
        h_nominal = (TransTextView) curView.findViewById(R.id.h_nominal);
        h_chg = (TransTextView) curView.findViewById(R.id.h_chg);
        h_img = (ImageView) curView.findViewById(R.id.h_img);
        time_ll = (LinearLayout) curView.findViewById(R.id.time_ll);
        time_ll.setVisibility(View.GONE);
        sz_professor = (TransTextView) curView.findViewById(R.id.sz_professor);

        bid_ll = (LinearLayout) curView.findViewById(R.id.bid_ll);
        ask_ll = (LinearLayout) curView.findViewById(R.id.ask_ll);
        top_ll = (LinearLayout) curView.findViewById(R.id.top_ll);
        bottom_ll = (LinearLayout) curView.findViewById(R.id.bottom_ll);

        // The CAS views are found in casView, not curView, because that layout is inflated on its
        // own.
        cas_refprice = (TransTextView) casView.findViewById(R.id.cas_ref_price);
        cas_limit_price = (TransTextView) casView.findViewById(R.id.cas_limit_price);
        cas_imbal_info = (TransTextView) casView.findViewById(R.id.cas_imbal_info);
        cas_imbal_amount = (TransTextView) casView.findViewById(R.id.cas_imbal_amount);

        turnover = (TransTextView) curView.findViewById(R.id.turnover);
        volume = (TransTextView) curView.findViewById(R.id.volume);
        limit_up = (TransTextView) curView.findViewById(R.id.limit_up);
        limit_down = (TransTextView) curView.findViewById(R.id.limit_down);
        volume_ratio = (TransTextView) curView.findViewById(R.id.volume_ratio);
        order = (TransTextView) curView.findViewById(R.id.order);
        tnvr = (TransTextView) curView.findViewById(R.id.tnvr);
        mkcap = (TransTextView) curView.findViewById(R.id.mkcap);
        peratio = (TransTextView) curView.findViewById(R.id.peratio);
        board_lot = (TransTextView) curView.findViewById(R.id.boardlot);
        spread = (TransTextView) curView.findViewById(R.id.spread);
        admission = (TransTextView) curView.findViewById(R.id.admission);

        month_high = (LinearLayout) curView.findViewById(R.id.month_high);
        mth_high = (TransTextView) curView.findViewById(R.id.mth_high);
        mth_low = (TransTextView) curView.findViewById(R.id.mth_low);
        wk_52_high = (TransTextView) curView.findViewById(R.id.w52high);
        wk_52_low = (TransTextView) curView.findViewById(R.id.w52low);

        oneMonth_chg = (TransTextView) curView.findViewById(R.id.onemonth_chg);
        threeMonth_chg = (TransTextView) curView.findViewById(R.id.threemonth_chg);
        sixMonth_chg = (TransTextView) curView.findViewById(R.id.sixmonth_chg);
        oneYear_chg = (TransTextView) curView.findViewById(R.id.oneyear_chg);

        sma_10 = (TransTextView) curView.findViewById(R.id.sma_10);
        sma_20 = (TransTextView) curView.findViewById(R.id.sma_20);
        sma_50 = (TransTextView) curView.findViewById(R.id.sma_50);
        sma_250 = (TransTextView) curView.findViewById(R.id.sma_250);

        ashare_trans_ll = (LinearLayout) curView.findViewById(R.id.ashare_trans_layout);
        ashare_trans_ll.setVisibility(View.VISIBLE);

        updown_ly = (LinearLayout) curView.findViewById(R.id.updown_ly);
        whole_bid_am = (TransTextView) curView.findViewById(R.id.whole1);
        whole_bid_pm = (TransTextView) curView.findViewById(R.id.whole2);
        whole_ask_am = (TransTextView) curView.findViewById(R.id.whole4);
        whole_ask_pm = (TransTextView) curView.findViewById(R.id.whole3);
        // The order here differs from the order of the view ids: index 2 is whole3 and index 3 is
        // whole4.
        wholes = new TransTextView[]{whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am};
        whole_vwap = (TransTextView) curView.findViewById(R.id.whole_vwap);

        topFiveListView = (MyListView) curView.findViewById(R.id.trans_listview);
        // The adapter is set to non-HK mode before it is attached to the list.
        adapter = new Top5Adapter();
        adapter.setHK(false);
        topFiveListView.setAdapter(adapter);
        topFiveListView.setFocusable(false);
        explain_layout = (TransTextView) curView.findViewById(R.id.explain);
        explain_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuoteUtils.showExplainPopup(getView(), explainPop);
            }
        });
        chartView = curView.findViewById(R.id.fiveminutechart_main);
        // The chart is drawn by a SmallChartFoQuote set as the view's background drawable, and the
        // view uses a software layer on API levels that support setLayerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        chartForMinute = new SmallChartFoQuote();
        chartView.setBackgroundDrawable(chartForMinute);
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClick is set before jumping to the chart page with the same I5A interval the
                // small chart uses.
                CommonUtils.isClick = true;
                CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), "I5A");
            }
        });
        quoteChartTool = new QuoteChartTool(chartView, chartForMinute);
    }

    private void setValue(HashMap<String, Object> resultMap) {

        if (resultMap.containsKey("438")) {
            // Key 438 shows sz_professor only when its value is exactly "P".
            sz_professor.setVisibility("P".equals(resultMap.get("438")) ? View.VISIBLE : View.GONE);
        }
        if (resultMap.containsKey("315")) {
            // The click listener is replaced on each key 315 update, and cleared when no reminder
            // is shown.
            boolean reminderVisible = CommonUtils.checkReminder(false, resultMap.get("315").toString(), reminder, false);
            if (reminderVisible) {
                reminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
                        ((QuoteSingleFrag) getParentFragment()).goToCoInfo(0);
                    }
                });
            } else {
                reminder.setOnClickListener(null);
            }
        }
        if (resultMap.containsKey("286")) {
            CommonUtils.checkSuspend(resultMap.get("286").toString(), suspend);
        }
        if (resultMap.containsKey("34")) {
            // Admission is board lot times nominal, rounded to 0 places; for example, lot 100 and
            // nominal "12.34" give 1234. A parse failure is caught and leaves admission unchanged.
            String nominalStr = resultMap.get("34").toString();
            nominal.setText(nominalStr);
            if (!TextUtils.isEmpty(nominalStr)) {
                try {
                    double nominal = Double.valueOf(nominalStr);
                    admission.setText(StringUtil.formatRoundNumber(boardlot * nominal, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultMap.containsKey("40")) {
            String changeStr = resultMap.get("40").toString();
            chg.setText(changeStr);
            // The returned array holds the text colour at index 0, the arrow drawable at index 1
            // and the arrow visibility at index 2.
            Object[] resultObjs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, changeStr);
            nominal.setTextColor((Integer) resultObjs[0]);
            chg.setTextColor((Integer) resultObjs[0]);
            chg_per.setTextColor((Integer) resultObjs[0]);
            CommonUtils.reSizeView(arrow_img, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
            arrow_img.setImageDrawable((Drawable) resultObjs[1]);
            arrow_img.setVisibility((Integer) resultObjs[2]);
        }
        if (resultMap.containsKey("36")) {
            chg_per.setText(resultMap.get("36").toString());
        }
        if (resultMap.containsKey("54")) {
            open.setText(resultMap.get("54").toString());
        }
        if (resultMap.containsKey("41")) {
            // highStr and lowStr are kept in fields so the month and 52-week check below can use
            // both, even when only one of them changed.
            highStr = resultMap.get("41").toString();
            high.setText(highStr);
            CommonUtils.handleHighLow(true, high_t, high, highStr, w52_highStr, mth_highStr, defaultFieldColor, defaultValueColor);
        }
        if (resultMap.containsKey("42")) {
            lowStr = resultMap.get("42").toString();
            low.setText(lowStr);
            CommonUtils.handleHighLow(false, low_t, low, lowStr, w52_lowStr, mth_lowStr, defaultFieldColor, defaultValueColor);
        }
        // Runs if either high or low arrived, passing the cached values for the side that did not.
        if (resultMap.containsKey("41") || resultMap.containsKey("42")) {
            CommonUtils.checkMth52HighLow(highStr, lowStr, w52_highStr, w52_lowStr, mth_highStr, mth_lowStr, month_high);
        }
        if (resultMap.containsKey("49")) {
            close.setText(resultMap.get("49").toString());
            // The previous close goes to the chart as well; the chart view is redrawn only when
            // data is already loaded.
            chartForMinute.setPrevClose(resultMap.get("49").toString());
            if (chartForMinute.getChartData() != null) {
                chartView.invalidate();
            }
        }
        if (resultMap.containsKey("9")) {
            mth_high.setText(resultMap.get("9").toString());
        }
        if (resultMap.containsKey("10")) {
            mth_low.setText(resultMap.get("10").toString());
        }
        if (resultMap.containsKey("11")) {
            wk_52_high.setText(resultMap.get("11").toString());
        }
        if (resultMap.containsKey("12")) {
            wk_52_low.setText(resultMap.get("12").toString());
        }
        //LIMIT DOWN LIMIT UP
        if (resultMap.containsKey("327")) {
            // This branch runs after the key 40 branch, so on an update with both keys this call
            // acts on arrow_img last.
            AShareUtil.checkLimitUpAndDown(resultMap.get("327").toString(), arrow_img);
        }
        if (resultMap.containsKey("53")) {
            bid.setText(resultMap.get("53").toString());
        }
        if (resultMap.containsKey("52")) {
            ask.setText(resultMap.get("52").toString());
        }
        if (resultMap.containsKey("37")) {
            turnover.setText(resultMap.get("37").toString());
        }
        if (resultMap.containsKey("38")) {
            volume.setText(resultMap.get("38").toString());
        }
        if (resultMap.containsKey("43")) {
            peratio.setText(resultMap.get("43").toString());
        }
        if (resultMap.containsKey("84")) {
            board_lot.setText(resultMap.get("84").toString());
        }
        if (resultMap.containsKey("86")) {
            spread.setText(resultMap.get("86").toString());
        }

        // SMA(10/20/50/250)
        if (resultMap.containsKey("5")) {
            sma_10.setText(resultMap.get("5").toString());
        }
        if (resultMap.containsKey("6")) {
            sma_20.setText(resultMap.get("6").toString());
        }
        if (resultMap.containsKey("7")) {
            sma_50.setText(resultMap.get("7").toString());
        }
        if (resultMap.containsKey("8")) {
            sma_250.setText(resultMap.get("8").toString());
        }
        // 1/3/6m/1Y change
        if (resultMap.containsKey("237")) {
            oneMonth_chg.setText(resultMap.get("237").toString());
        }
        if (resultMap.containsKey("323")) {
            threeMonth_chg.setText(resultMap.get("323").toString());
        }
        if (resultMap.containsKey("238")) {
            sixMonth_chg.setText(resultMap.get("238").toString());
        }
        if (resultMap.containsKey("239")) {
            oneYear_chg.setText(resultMap.get("239").toString());
        }
        if (resultMap.containsKey("325")) {
            limit_up.setText(resultMap.get("325").toString());
        }
        if (resultMap.containsKey("326")) {
            limit_down.setText(resultMap.get("326").toString());
        }
        if (resultMap.containsKey("59")) {
            volume_ratio.setText(resultMap.get("59").toString());
        }
        // These two keys come from the special names converted in initField.
        if (resultMap.containsKey("OrderRatioAH")) {
            order.setText(resultMap.get("OrderRatioAH").toString());
        }
        if (resultMap.containsKey("324S1")) {
            tnvr.setText(resultMap.get("324S1").toString());
        }

        if (resultMap.containsKey("18")) {
            mkcap.setText(resultMap.get("18").toString());
        }

        // Runs on every update whatever keys are present; h_ll is shown or hidden from hCode
        // alone.
        if (!TextUtils.isEmpty(hCode)) {
            h_ll.setVisibility(View.VISIBLE);
            h_code.setText(StringUtil.formatCode(hCode, 5));
            // The nominal text is built against the cached linked close, which may come from an
            // earlier update.
            if (resultMap.containsKey("h_nominal")) h_nominal.setText(QuoteUtils.getNominalText(resultMap.get("h_nominal").toString(), h_closeStr));
            if (resultMap.containsKey("h_chg")) {
                String h_changeStr = resultMap.get("h_chg").toString();
                // The change and the percent are joined into one text, e.g. "+0.123" and
                // "(+1.23%)" give "+0.123(+1.23%)".
                String h_changePreStr = resultMap.containsKey("h_chgpre") ? resultMap.get("h_chgpre").toString() : "";
                h_chg.setText(h_changeStr + h_changePreStr);
                Object[] resultObjs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, h_changeStr);
                h_nominal.setTextColor((Integer) resultObjs[0]);
                h_chg.setTextColor((Integer) resultObjs[0]);
                CommonUtils.reSizeView(h_img, 13, 11);
                h_img.setImageDrawable((Drawable) resultObjs[1]);
                h_img.setVisibility((Integer) resultObjs[2]);
            }
        } else {
            h_ll.setVisibility(View.GONE);
        }
        if (resultMap.containsKey("88")) {
            // A null value still reaches updateBuySellBarStruct, as clearAll also passes null.
            QuoteUtils.updateBuySellBarStruct(wholes, (BuySellBarStruct) resultMap.get("88"), updown_ly);
        }
        if (resultMap.containsKey("wholevwap")) {
            whole_vwap.setText(resultMap.get("wholevwap").toString());
        }
        if (resultMap.containsKey("422")) {
            // updateVcmStruct receives the struct even when null; the VCM label is shown when
            // either the morning or the afternoon indicator is set.
            VcmTriggeStruct struct = (VcmTriggeStruct)resultMap.get("422");
            QuoteUtils.updateVcmStruct(struct, top_ll, bottom_ll);
            if (struct != null) {
                boolean isVcmDays = struct.getMoringIndicator().isIndicator() || struct.getAfternoonIndicator().isIndicator();
                CommonUtils.checkVCM(vcm, isVcmDays, false);
                CommonUtils.checkLabels(suspend, null,null, vcm);
            }
        }
        // cas_on is set in setReturnData and persists across updates, so CAS views keep updating
        // until an empty key 435 arrives or clearAll runs.
        if (!StringUtil.isEmpty(cas_on)) {
            if (resultMap.containsKey("424")) {
                cas_refprice.setText(resultMap.get("424").toString());
            }
            if (resultMap.containsKey("426") || resultMap.containsKey("425")) {
                // The range is built from both cached limits whenever either limit key arrived.
                cas_limit_price.setText(CommonUtils.getLow_High(cas_down_limit, cas_up_limit));
            }
            if (resultMap.containsKey("427")) {
                String info = resultMap.get("427").toString();
                // Only "N", "B" and "S" change the text; any other value leaves the previous text
                // in place.
                if ("N".equals(info)) {
                    cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_n));
                } else if ("B".equals(info)) {
                    cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_b));
                } else if ("S".equals(info)) {
                    cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_s));
                }
            }
            // The amount is shown only when cas_on is "1"; any other non-empty value shows a dash
            // placeholder.
            if ("1".equals(cas_on)) {
                if (resultMap.containsKey("428")) {
                    cas_imbal_amount.setText(resultMap.get("428").toString());
                }
            } else {
                cas_imbal_amount.setText("- -");
            }
            // casView is attached only when it has no parent; top_ll is emptied first, which also
            // drops anything QuoteUtils.updateVcmStruct placed there.
            if (casView.getParent() == null) {
                top_ll.removeAllViews();
                top_ll.addView(casView);
            }
        } else {
            // Detaches casView only when key 435 arrived in this update with an empty value.
            if (resultMap.containsKey("435") && casView.getParent() != null) {
                top_ll.removeView(casView);
            }
        }
    }

    private void setHShareData(Map<String, Object> mapHShare, Map<String, Object> resultMap) {
        // Linked-code values are stored under "h_" keys so they do not overwrite the main code's
        // keys 34, 40 and 36 in the shared map; prices use 3 places.
        if (mapHShare.containsKey("34")) {
            resultMap.put("h_nominal", StringUtil.formatStockNominal(mapHShare.get("34"), 3));

        }
        if (mapHShare.containsKey("49")) {
            // The linked close is kept in a field, not the map, because setValue reads it from
            // h_closeStr.
            h_closeStr = StringUtil.formatStockNominal(mapHShare.get("49"), 3);
        }
        if (mapHShare.containsKey("40")) {
            resultMap.put("h_chg", mapHShare.get("40") == null ? "" : StringUtil.formatRoundNumber(mapHShare.get("40"), 3, true));
        }
        if (mapHShare.containsKey("36")) {
            // The percent is rounded to 2 places and wrapped, so 1.5 becomes "(+1.50%)" if the
            // signed format adds a plus sign.
            resultMap.put("h_chgpre", mapHShare.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(mapHShare.get("36"), 2, true) + "%)");
        }
    }

    /**
     * for return to Map
     * @param realTimeData
     * @param resultMap
     */
    private void setReturnData(Map<String, Object> realTimeData, Map<String, Object> resultMap) {
        // Turns raw values into display strings under the same keys; a null value becomes "" and
        // most prices are rounded to 2 places.
        if (realTimeData.containsKey("438")) {
            resultMap.put("438", QuoteUtils.getStringFromMap(realTimeData, "438"));
        }
        if (realTimeData.containsKey("315")) {
            resultMap.put("315", QuoteUtils.getAEventFromMap(realTimeData));
        }
        if (realTimeData.containsKey("286")) {
            resultMap.put("286", QuoteUtils.getStringFromMap(realTimeData, "286"));
        }
        if (realTimeData.containsKey("34")) {
            resultMap.put("34", realTimeData.get("34") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("34"), 2));
        }
        if (realTimeData.containsKey("40")) {
            resultMap.put("40", realTimeData.get("40") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("40"), 2, true));
        }
        if (realTimeData.containsKey("36")) {
            resultMap.put("36", realTimeData.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(realTimeData.get("36"), 2, true) + "%)");
        }
        if (realTimeData.containsKey("41")) {
            resultMap.put("41", realTimeData.get("41") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("41"), 2));
        }
        if (realTimeData.containsKey("42")) {
            resultMap.put("42", realTimeData.get("42") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("42"), 2));
        }
        if (realTimeData.containsKey("54")) {
            resultMap.put("54", realTimeData.get("54") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("54"), 2));
        }
        if (realTimeData.containsKey("49")) {
            resultMap.put("49", realTimeData.get("49") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("49"), 2));
        }
        if (realTimeData.containsKey("327")) {
            resultMap.put("327", realTimeData.get("327") == null ? "" : realTimeData.get("327").toString());
        }
        if (realTimeData.containsKey("9")) {
            // The month and 52-week values are also cached for the high/low checks in setValue.
            mth_highStr = realTimeData.get("9") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("9"), 2);
            resultMap.put("9", mth_highStr);
        }
        if (realTimeData.containsKey("10")) {
            mth_lowStr = realTimeData.get("10") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("10"), 2);
            resultMap.put("10", mth_lowStr);
        }
        if (realTimeData.containsKey("11")) {
            w52_highStr = realTimeData.get("11") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("11"), 2);
            resultMap.put("11", w52_highStr);
        }
        if (realTimeData.containsKey("12")) {
            w52_lowStr = realTimeData.get("12") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("12"), 2);
            resultMap.put("12", w52_lowStr);
        }
        if (realTimeData.containsKey("53")) {
            resultMap.put("53", realTimeData.get("53") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("53"), 2));
        }
        if (realTimeData.containsKey("52")) {
            resultMap.put("52", realTimeData.get("52") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("52"), 2));
        }
        if (realTimeData.containsKey("37")) {
            // Turnover and volume are cast to Long and shortened by formatToKBM.
            resultMap.put("37", realTimeData.get("37") == null ? "" : StringUtil.formatToKBM((Long) realTimeData.get("37"), 2));
        }
        if (realTimeData.containsKey("38")) {
            resultMap.put("38", realTimeData.get("38") == null ? "" : StringUtil.formatToKBM((Long) realTimeData.get("38"), 2));
        }
        // The average price is turnover divided by volume; for example, 1000000 over 50000 gives
        // "20.00". Zero volume gives "" instead; the double division yields Infinity or NaN rather
        // than throwing.
        if (realTimeData.containsKey("38") && realTimeData.containsKey("37")
                && (realTimeData.get("38") != null && !realTimeData.get("38").equals(""))
                && (realTimeData.get("37") != null && !realTimeData.get("37").equals(""))) {

            double vol = Double.valueOf(realTimeData.get("38").toString());
            double volAvg = Double.valueOf(realTimeData.get("37").toString()) / vol;
            resultMap.put("wholevwap", vol == 0 ? "" : StringUtil.formatRoundNumber(volAvg, 2));
        }
        if (realTimeData.containsKey("43")) {
            resultMap.put("43", realTimeData.get("43") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("43"), 2));
        }
        if (realTimeData.containsKey("84")) {
            // The board lot is updated only for non-null values, so a null key 84 keeps the
            // previous lot for admission.
            if (realTimeData.get("84") != null)
                boardlot = (Long) realTimeData.get("84");
            resultMap.put("84", realTimeData.get("84") == null ? "" : realTimeData.get("84").toString());
        }
        if (realTimeData.containsKey("86")) {
            // "|" is normalised to "/", then two parts are shown in swapped order, so "0.01|0.02"
            // becomes "0.02/0.01"; one part gives "/" plus that part, and more than two parts keep
            // the replaced string.
            String spread = "";
            if (realTimeData.get("86") != null) {
                spread = ((String) realTimeData.get("86")).replace("|", "/");
                String[] spread_array = spread.split("/");
                if (spread_array.length == 2) {
                    spread = StringUtil.formatRoundNumber(spread_array[1], 2) + "/" + StringUtil.formatRoundNumber(spread_array[0], 2);
                } else if (spread_array.length == 1) {
                    spread = "/" + StringUtil.formatRoundNumber(spread_array[0], 2);
                }
            }
            resultMap.put("86", spread);
        }
        // SMA(10/20/50/250)
        if (realTimeData.containsKey("5")) {
            resultMap.put("5", realTimeData.get("5") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("5"), 2));
        }
        if (realTimeData.containsKey("6")) {
            resultMap.put("6", realTimeData.get("6") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("6"), 2));
        }
        if (realTimeData.containsKey("7")) {
            resultMap.put("7", realTimeData.get("7") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("7"), 2));
        }
        if (realTimeData.containsKey("8")) {
            resultMap.put("8", realTimeData.get("8") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("8"), 2));
        }
        // 1/3/6m/1Y change
        if (realTimeData.containsKey("237")) {
            // Period changes are rounded to 2 places with a "%" suffix.
            resultMap.put("237", realTimeData.get("237") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("237"), 2) + "%");
        }
        if (realTimeData.containsKey("323")) {
            resultMap.put("323", realTimeData.get("323") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("323"), 2) + "%");
        }
        if (realTimeData.containsKey("238")) {
            resultMap.put("238", realTimeData.get("238") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("238"), 2) + "%");
        }
        if (realTimeData.containsKey("239")) {
            resultMap.put("239", realTimeData.get("239") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("239"), 2) + "%");
        }
        if (realTimeData.containsKey("325")) {
            resultMap.put("325", realTimeData.get("325") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("325"), 2));
        }
        if (realTimeData.containsKey("326")) {
            resultMap.put("326", realTimeData.get("326") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("326"), 2));
        }
        if (realTimeData.containsKey("59")) {
            resultMap.put("59", realTimeData.get("59") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("59"), 2));
        }
        if (realTimeData.containsKey("OrderRatioAH")) {
            // A null order ratio adds no key, so the order view keeps its previous text.
            if (realTimeData.get("OrderRatioAH") != null)
                resultMap.put("OrderRatioAH", StringUtil.formatRoundNumber(((OrderRatioStruct) realTimeData.get("OrderRatioAH")).getOrderRatio(), 2,true));
        }
        if (realTimeData.containsKey("324S1")) {
            TurnOverRateStruct struct =  (TurnOverRateStruct) realTimeData.get("324S1");
            if (struct != null)
                resultMap.put("324S1", StringUtil.formatRoundNumber(struct.getTurnOverRate().doubleValue() * 100, 3) + "%");
        }
        if (realTimeData.containsKey("18")) {
            resultMap.put("18", realTimeData.get("18") == null ? "" : StringUtil.formatToKBM((Double) realTimeData.get("18"), 2));
        }
        if (realTimeData.containsKey("88")) {
            // The bar and VCM structs are passed through unformatted for setValue to cast back.
            resultMap.put("88", (BuySellBarStruct) realTimeData.get("88"));
        }
        if (realTimeData.containsKey("422")) {
            resultMap.put("422", (VcmTriggeStruct) realTimeData.get("422"));
        }
        if(realTimeData.containsKey("435")) {
            // Key 435 is handled before the CAS keys, so an update that switches CAS on also
            // delivers its CAS values.
            cas_on = QuoteUtils.getStringFromMap(realTimeData, "435");
            resultMap.put("435", cas_on);
        }
        if (!StringUtil.isEmpty(cas_on)) {
            if (realTimeData.containsKey("424")) {
                resultMap.put("424", realTimeData.get("424") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("424"), 2));
            }
            if (realTimeData.containsKey("425")) {
                // The limits are cached because setValue rebuilds the range from both of them.
                cas_up_limit = realTimeData.get("425") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("425"), 2);
                resultMap.put("425",  cas_up_limit);
            }
            if (realTimeData.containsKey("426")) {
                cas_down_limit = realTimeData.get("426") == null ? "" : StringUtil.formatRoundNumber(realTimeData.get("426"), 2);
                resultMap.put("426",  cas_down_limit);
            }
            if(realTimeData.containsKey("427")) {
                resultMap.put("427", QuoteUtils.getStringFromMap(realTimeData, "427"));
            }
            if (realTimeData.containsKey("428")) {
                resultMap.put("428", realTimeData.get("428") == null ? "" : StringUtil.formatToKBM((Long) realTimeData.get("428"), 2));
            }
        }
    }

    private void getFiveTopTurnover() {
        // The request URL is the dual-trans base string followed by the quote code, token, uid and
        // a limit of 5.
        String mURL = CommonUtils.getString(R.string.com_talrotia_dual_trans) + CommonUtils.getQuoteCode() + "&token=" + CommonUtils.getToken() + "&uid=" + CommonUtils.uid + "&limit=5";
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is cleared before parsing; an empty response leaves it empty and keeps
                // the previous mMaxValue, which is reset only when there is content.
                fiveTopTurnoverData.clear();
                if (response != null && response.length() > 0) {
                    mMaxValue = 0;
                    String[] strArr = response.split("\\n");
                    if (strArr != null && strArr.length > 0) {
                        for (int i = 0; i < strArr.length; i++) {
                            String[] tmp = strArr[i].toString().split("\\,");
                            try {
                                // mMaxValue is the largest sum of the third and fourth columns;
                                // for rows "a,b,10,5" and "c,d,3,20" it is 23. Rows with four or
                                // fewer columns are still added, but they do not count toward the
                                // maximum.
                                if (tmp.length > 3 && (StringUtil.parseDouble(tmp[2]) + StringUtil.parseDouble(tmp[3])) > mMaxValue) {
                                    mMaxValue = StringUtil.parseDouble(tmp[2]) + StringUtil.parseDouble(tmp[3]);
                                }
                                fiveTopTurnoverData.add(tmp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The adapter is always updated, even with an empty list, so stale rows from a
                // previous code are removed.
                adapter.setFiveTopTurnoverData(fiveTopTurnoverData, mMaxValue);
            }
        }, null, mURL, null);
    }

    private void sendChartData(String code, String requestTypes) {
        // A new ChartModel replaces the old one on each call, so removeRequest unsubscribes only
        // the latest code and interval.
        curRequestTime = System.currentTimeMillis();
        chartModel = new ChartModel();
        chartModel.setCode(code);
        chartModel.setInterval("I5A");
        timeInfo = ChartDataFormatter.getTimeInfo(code);
        // The time info is loaded for the code and given to quoteChartTool before subscribing,
        // together with the request time.
        quoteChartTool.setTimeInfo(timeInfo);
        chartForMinute.setChartData(null);
        chartForMinute.setPrevClose(null);
        quoteChartTool.subscribeDataForMinute(chartModel, requestTypes, curRequestTime);
    }

    @Override
    public void handleUI(HashMap<String, Object> map) {
        // The map reaching here is expected to carry the keys written by setReturnData and
        // setHShareData.
        setValue(map);
    }

    @Override
    public void handleQuoteStruct(QuoteStruct qs, HashMap<String, Object> map) {
        // A struct is routed by its code: the quote code goes to setReturnData and hCode goes to
        // setHShareData; isNeedRefresh is set only for these two codes.
        String code = qs.getCode();
        @SuppressWarnings("unchecked")
        Map<String, Object> realTimeData = qs.getFieldValueMap();
        if (!TextUtils.isEmpty(code) && code.equals(CommonUtils.getQuoteCode())) {
            isNeedRefresh = true;
            setReturnData(realTimeData, map);
        }
        if (!TextUtils.isEmpty(code) && code.equals(hCode)) {
            isNeedRefresh = true;
            setHShareData(realTimeData, map);
        }
        // While RefreshContentFragment.codeFieldMapping is empty, the chart code and interval are
        // passed through reformToRealFieldID as one-element lists.
        if (chartModel!=null && RefreshContentFragment.codeFieldMapping.isEmpty()) {
            ArrayList<String> codes = new ArrayList<String>(1);
            ArrayList<String> fids = new ArrayList<String>(1);
            codes.add(chartModel.getCode());
            fids.add(chartModel.getInterval());
            CommonUtils.reformToRealFieldID(fids, false, codes);
        }
        // Chart updates need the "I5A" key and a code matching the chart model; a null interval
        // value ends the method early.
        if (code != null && chartModel!=null && code.equals(chartModel.getCode()) && realTimeData.containsKey("I5A")) {
            try {
                if (realTimeData.get(chartModel.getInterval()) == null) return;
                // Until the history has loaded, chartData is null and live updates are buffered in
                // ssDataBeforHistory; after that they go straight to the chart. The check and the
                // add both run under chartModel's monitor.
                synchronized (chartModel) {
                    if (chartModel.getChartData() != null) {
                        quoteChartTool.updateDataForChart(code, realTimeData, chartModel, timeInfo, false);
                    } else {
                        chartModel.ssDataBeforHistory.add(realTimeData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
