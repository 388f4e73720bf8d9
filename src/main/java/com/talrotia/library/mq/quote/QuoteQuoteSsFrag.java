/*
 * Shows a live quote page for the code from CommonUtils.getQuoteCode(), with a stock, ETF or
 * warr/cbbc panel picked by QuoteSingleFrag.codeType. sendRequest posts message 10001; _refreshUI
 * then binds that panel, sets the AH, ADR, DTDC and underlying flags and calls getAllData.
 * getAllData subscribes TCP fields for the main and extra codes, a 5-minute chart and a holding
 * query, and starts two HTTP loads. handleQuoteStruct routes each update by code to a set...Data
 * method that turns raw fields into display strings, and setValue, reached through handleUI,
 * writes them to views. Cached fields such as closeStr, cas_on and boardlot carry values between
 * updates.
 */
package com.talrotia.library.mq.quote;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.talrotia.library.android.adapter.Top5Adapter;
import com.talrotia.library.android.formatter.DividendFormatter;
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
import com.talrotia.library.external.contants.APIConstants;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartModel;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.fieldstruct.BuySellBarStruct;
import com.talrotia.library.storage.struct.fieldstruct.VcmTriggeStruct;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [SS]Quote-QUOTE
 */
public class QuoteQuoteSsFrag extends CommonTimerRunRefreshSsFrag {
    /**
     * Base fields asked for the main code whatever its type; initField copies them into fieldList
     * and getAllData then appends one of the type lists below. With the 19 stock fields the
     * request holds 51 ids, with the 15 ETF fields 47, with the 16 warr fields 48 and with the 17
     * cbbc fields 49; the ETF list repeats 85, so that request names 85 twice.
     */
    private String[] fieldID = {// for SS
            "223", "286", "34", "40", "36", "41", "42", "37", "38", "54", "49", "39", "84", "85", "86", "401", "53", "52", "402", "9", "10", "11", "12", "88", "400","422","428","427","426","424","435","425"
    };
    /**
     * Appended for codeType 0 when the code is not an ETF. It carries 90 and 91 for the ADR row,
     * 210 for the currency prefix of nbv and dps, and 78, 420 and 419, whose raw values feed the
     * high short-sell check.
     */
    private String[] fieldID_stock = {
            "78", "18", "55", "56", "57", "43", "44", "209", "90", "91", "418", "5", "6", "7", "8", "419", "227", "420", "210"
    };
    /**
     * Appended instead of the stock list for an ETF; 289, 421 and 436 fill the nav, premium and
     * dps-yield views that only the ETF panel binds.
     */
    private String[] fieldID_etf = {
            "78", "18", "55", "289", "421", "436", "418", "5", "6", "7", "8", "419", "227", "420", "85"
    };
    /**
     * Appended when codeType is 1; setValue routes 64, 200, 66 and 68 into the wc_r6, wc_l7, wc_r7
     * and wc_r8 views.
     */
    private String[] fieldID_warr = {
            "20", "64", "200", "66", "68", "22", "79", "75", "76", "80", "70", "21", "417", "5", "6", "7"
    };
    /**
     * Appended for any nonzero codeType other than 1; 28, 203, 202 and 67 go to the same wc views,
     * and 234 decides whether wc_l7 shows 203 or a fixed string.
     */
    private String[] fieldID_cbbc = {
            "20", "28", "202", "203", "67", "22", "79", "75", "76", "80", "21", "234","417", "5", "6", "7", "70"
    };//FID 70 for bullbear

    /**
     * Fields requested for every extra code. The formatters read 34, 40 and 36 for each extra
     * code, 49 as a cached close for the DTDC and underlying rows, 85 for the DTDC currency, and
     * 2, 3 and 4 for the underlying name.
     */
    private String[] fieldID_ahdtdc = {
            "4", "3", "2", "34", "40", "36", "85", "49"
    };

    /**
     * Set true by the 10001 message once the type panel's views are bound; setValue drops every
     * update until then, because the type-specific view fields are still null before that point.
     */
    private boolean isPrepared = false;
    private SmallChartFoQuote chartForMinute;
    private ImageView arrow_img;
    private LinearLayout top_ll,bid_ll,ask_ll;
    private LinearLayout bottom_ll;
    private View extra_divider;
    private TransTextView close, no_trans, volume, turnover, high, low, open, vcm, admission, currency, high_t, low_t;
    private TransTextView suspend ,nominal, board_lot, chg, chg_per, spread, reminder;
    TransTextView bid, ask;
    private LinearLayout updown_ly, updown_ly1, month_high, ah_ll, adr_ll, other_field, dtdc_ll, ss_ratio_ll, underly_ll;
    private TransTextView bid_text, ask_text;
    List<String[]> fiveTopTurnoverData = new ArrayList<>();
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<>();
    private TransTextView whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am, whole_vwap;
    private TransTextView brock_bid_am, brock_bid_pm, brock_ask_pm, brock_ask_am, brock_vwap;
    /**
     * Four-cell bars handed to QuoteUtils.updateBuySellBarStruct in the order bid am, bid pm, ask
     * pm, ask am; initViews binds the ids ending in 3 to ask pm and those ending in 4 to ask am,
     * so array order and id order differ.
     */
    private TransTextView brocks[], wholes[];
    /**
     * Replaced by each sendChartData; removeRequest unsubscribes its code and interval, and
     * handleQuoteStruct locks on it while choosing between a chart update and queueing.
     */
    private ChartModel chartModel;
    /**
     * Bound in _refreshUI from whichever panel is current, so they stay null until the first 10001
     * message and may still point into a panel that has since been detached. clearAll skips null
     * entries, and setValue only touches the views of the current codeType.
     */
    private TransTextView wk_high_52, mth_low, wk_low_52, mth_high, yield, est_yield, prem, net, nbv, est_peratio, dps_yield, peratio,
            dps, market_cap, short_sell, rel_sec, ah_code, adr_code, underly_name;
    private ImageView ss_ratio_icon, adr_img, ah_img;
    private TransTextView holding,holding_value, adr_nominal, adr_chg, ah_nominal, ah_chg, wc_r6, wc_l7, wc_r7, wc_r8, outqty, outqty2, entitle, tr_days, exp, last_tr, expriy_day, rsi_14, rsi_9;
    private TransTextView sma_10, sma_20, sma_50, sma_250, short_sell_ratio,wc_r6_t, wc_l7_t, wc_r7_t, wc_r8_t;
    private TransTextView short_sell_text;
    TransTextView dividend_nodata, dividend_event, dividend_public, dividend_ex, dividend_pay;
    private LinearLayout dividend_main_ll;
    LinearLayout dividend_ll;
    ImageView dividend_arrow;
    private MyListView topFiveListView;
    private MyScrollView scrollView;
    /**
     * Scale passed to the top-five adapter with the rows: the largest sum of columns 2 and 3 seen
     * in the last non-empty response.
     */
    double mMaxValue;
    Top5Adapter adapter;
    /**
     * Theme colours read in initViews, with 0XFF000000 as the fallback. clearAll restores the high
     * and low captions to defaultFieldColor, and handleHighLow receives both colours.
     */
    private int defaultFieldColor, defaultValueColor;
    private TransTextView explain_layout;
    PopupWindow explainPop;
    PopupWindow shortSellPop;
    private TradingTimeInfo timeInfo;
    QuoteChartTool quoteChartTool;

    private View chartView;
    boolean hasDividend = false;
    /**
     * Sub-layouts inflated once in onCreateView and kept detached; _refreshUI moves one of
     * viewStock, viewETF or viewWC into other_field, and setValue puts casView into top_ll while
     * cas_on is set.
     */
    private View viewStock, viewETF, viewWC, casView;
    private TransTextView dtdc_code, dtdc_currency, dtdc_nominal, dtdc_chg;
    private ImageView dtdc_img;
    /**
     * Recomputed on every 10001 message from DataLoadScreen lookups; they decide which extra codes
     * getAllData subscribes and which rows setValue fills.
     */
    private boolean isETF = false, isAH = false, isDTDC = false, isADR = false;
    private ImageView underly_img;
    private TransTextView underly_code, underly_nominal, underly_chg;
    private LinearLayout onHand_ll;
    /**
     * Raw, unformatted text of fields 78, 420 and 419, kept so that when 227 arrives
     * QuoteUtils.checkHighShortSellTrigger can judge them; the display map gets the shortened
     * forms instead.
     */
    private String shortSellValue, ssm5Value, ssratio;
    private TransTextView cas_refprice, cas_limit_price, cas_imbal_info, cas_imbal_amount;
    /**
     * cas_on holds field 435 as text: any non-empty value turns on the cas block in both
     * setReturnData and setValue, and null, which clearAll sets, or empty turns it off. The two
     * limits are cached because 425 and 426 can come in separate updates while the limit view
     * shows both together.
     */
    private String cas_up_limit,cas_down_limit,cas_on;
    private LinearLayout tmp_ll;
    private boolean isTmp = false;
    /**
     * Currency prefix for the ETF dps yield. setReturnData stores field 85 with a trailing space
     * when non-empty, so "ABC" becomes "ABC ", and setValue reassigns it from the display map
     * before use.
     */
    private String currency_dps = "";
    /**
     * Prefix for nbv and dps, built from field 210 the same way as currency_dps.
     */
    String currency_finstmt = "";
    /**
     * Codes subscribed besides the main one, each with every id in extra_fids; initField and
     * removeRequest unsubscribe them before clearing, so an old A-share, DTDC or underlying code
     * is released before the list forgets it.
     */
    private List<String> extra_codes = new ArrayList<>();
    private List<String> extra_fids = new ArrayList<>();
    private LinearLayout time_ll;
    String aCode, dtdcCode, underlyCode;
    /**
     * Previous-close strings for the main, DTDC and underlying codes, cached by the formatting
     * methods and passed to QuoteUtils.getNominalText with the matching nominal.
     */
    String closeStr, dtdc_CloseStr, underly_CloseStr;
    /**
     * Last formatted day, month and 52-week highs and lows, kept so handleHighLow and
     * checkMth52HighLow can compare a new high or low with values from earlier updates.
     */
    String highStr, lowStr, mth_highStr, mth_lowStr, w52_highStr, w52_lowStr;
    /**
     * Lot size from field 84, multiplied by the nominal to fill the admission view; it stays 0
     * until field 84 has arrived with a value.
     */
    private long boardlot;
    /**
     * Set to the current time by each sendChartData and passed to the chart subscription along
     * with the model.
     */
    private long curRequestTime = -1L;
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
        // Re-enables the listener only when the page is visible, matching setUserVisibleHint;
        // onPause disables it unconditionally.
        super.onResume();
        if (isVisible)
            CommonUtils.getmOrientationEventListener().enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.getmOrientationEventListener().disable();
    }

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        // curView becomes the panel for the current code type and childView the one already shown;
        // they are compared so views are looked up and listeners set only when the panel changes.
        View curView = null;
        View childView = null;
        switch (msg.what) {
            case QuoteSingleFrag.CLEARALL:
                clearAll();
                scrollView.scrollTo(0, 0);
                break;
            case 10001:
                if (other_field.getChildCount() > 0) {
                    childView = other_field.getChildAt(0);
                }
                // Flags and underlyCode are reset first so values from the previous code cannot
                // leave an A, ADR, DTDC or underlying row enabled; each branch then sets only the
                // ones that apply to it.
                isDTDC = false;
                isAH = false;
                isADR = false;
                underlyCode = null;
                if (QuoteSingleFrag.codeType == 0) {
                    isETF = DataLoadScreen.isETF(CommonUtils.getQuoteCode());
                    View view;
                    // An ETF panel has no A-share or ADR rows, so both flags stay false.
                    if (isETF) {
                        view = viewETF;
                        isADR = false;
                        isAH = false;
                    } else {
                        view = viewStock;
                        tmp_ll = (LinearLayout) view.findViewById(R.id.tmp_ll);
                        tmp_ll.setVisibility(isTmp ? View.VISIBLE : View.GONE);
                        // An empty or null A-share code means no AH row; the lookup uses the quote
                        // code formatted to five characters.
                        aCode = DataLoadScreen.getAShareCode(StringUtil.formatCode(CommonUtils.getQuoteCode(), 5));
                        isAH = !TextUtils.isEmpty(aCode);
                        ah_ll = (LinearLayout) view.findViewById(R.id.ah_ll);
                        ah_ll.setVisibility(isAH ? View.VISIBLE : View.GONE);
                        isADR = DataLoadScreen.hasADR(CommonUtils.getQuoteCode());
                        adr_ll = (LinearLayout) view.findViewById(R.id.adr_ll);
                        adr_ll.setVisibility(isADR ? View.VISIBLE : View.GONE);
                    }

                    // The short-sell ratio row exists in both the stock and ETF panels under the
                    // same id, so it is bound here for either; tapping it opens the high
                    // short-sell popup, reusing shortSellPop.
                    ss_ratio_ll = (LinearLayout) view.findViewById(R.id.ss_ratio_ll);
                    ss_ratio_icon = (ImageView) view.findViewById(R.id.ss_ratio_icon);
                    CommonUtils.reSizeView(ss_ratio_icon, 15, 15);
                    ss_ratio_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
                        }
                    });
                    // Only a null DTDC code hides the row; when isDTDC holds, getAllData also adds
                    // the code to extra_codes.
                    dtdcCode = DataLoadScreen.getDTDCCode(CommonUtils.getQuoteCode());
                    dtdc_ll = (LinearLayout) view.findViewById(R.id.dtdc_ll);
                    isDTDC = dtdcCode != null;
                    dtdc_ll.setVisibility(isDTDC ? View.VISIBLE : View.GONE);
                    curView = view;
                } else {
                    // For a nonzero codeType the warr/cbbc panel is used; an empty or null
                    // underlying code hides its row and, in getAllData, skips its subscription.
                    underlyCode = DataLoadScreen.getUnderlyingCode(CommonUtils.getQuoteCode());
                    underly_ll = (LinearLayout) viewWC.findViewById(R.id.underly_ll);
                    underly_ll.setVisibility(TextUtils.isEmpty(underlyCode) ? View.GONE : View.VISIBLE);
                    curView = viewWC;
                }
                // On the first message other_field is empty, so childView is null and binding
                // runs. Moving between the stock, ETF and warr/cbbc panels replaces the panel,
                // while staying on the same panel keeps the earlier references and listeners.
                if (childView != curView) {
                    bottom_ll = (LinearLayout) curView.findViewById(R.id.bottom_ll);
                    extra_divider = curView.findViewById(R.id.extra_divider);
                    if (QuoteSingleFrag.codeType == 0) {
                        if (isETF) {
                            net = (TransTextView) curView.findViewById(R.id.nav);
                            yield = (TransTextView) curView.findViewById(R.id.yield);
                            prem = (TransTextView) curView.findViewById(R.id.prem);
                            dps_yield = (TransTextView) curView.findViewById(R.id.dps_yield);
                        } else {
                            peratio = (TransTextView) curView.findViewById(R.id.peratio);
                            est_peratio = (TransTextView) curView.findViewById(R.id.est_peratio);
                            nbv = (TransTextView) curView.findViewById(R.id.nbv);
                            dps = (TransTextView) curView.findViewById(R.id.dps);

                            ah_code = (TransTextView) curView.findViewById(R.id.ah_code);
                            ah_code.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A.600000 opens SH.600000 and A.000001 opens SZ.000001.
                                    String code = QuoteUtils.formatCodeByRealCode(aCode);
                                    if (code.startsWith("6")) {
                                        CommonUtils.currentMainFragment.onChange("SH." + code);
                                    }
                                    if (code.matches("^[0,3]\\d{5}$")) {
                                        CommonUtils.currentMainFragment.onChange("SZ." + code);
                                    }
                                }
                            });
                            ah_nominal = (TransTextView) curView.findViewById(R.id.ah_nominal);
                            ah_img = (ImageView) curView.findViewById(R.id.ah_img);
                            ah_chg = (TransTextView) curView.findViewById(R.id.ah_chg);
                            adr_code = (TransTextView) curView.findViewById(R.id.adr_code);
                            adr_code.setText(CommonUtils.getString(R.string.com_talrotia_fid_adr_close));
                            adr_nominal = (TransTextView) curView.findViewById(R.id.adr_nominal);
                            adr_img = (ImageView) curView.findViewById(R.id.adr_img);
                            adr_chg = (TransTextView) curView.findViewById(R.id.adr_chg);

                            est_yield = (TransTextView) curView.findViewById(R.id.est_yield);
                        }
                        yield = (TransTextView) curView.findViewById(R.id.yield);
                        mth_high = (TransTextView) curView.findViewById(R.id.mthhigh);
                        mth_low = (TransTextView) curView.findViewById(R.id.mthlow);
                        wk_high_52 = (TransTextView) curView.findViewById(R.id.w52high);
                        wk_low_52 = (TransTextView) curView.findViewById(R.id.w52low);
                        short_sell_text = (TransTextView) curView.findViewById(R.id.shortsell_txt);
                        short_sell = (TransTextView) curView.findViewById(R.id.shortsell);
                        market_cap = (TransTextView) curView.findViewById(R.id.mkt_cap);
                        rsi_14 = (TransTextView) curView.findViewById(R.id.days14_rsi);
                        short_sell_ratio = (TransTextView) curView.findViewById(R.id.shortsell_ratio);
                        sma_10 = (TransTextView) curView.findViewById(R.id.day10_sma);
                        sma_20 = (TransTextView) curView.findViewById(R.id.day20_sma);
                        sma_50 = (TransTextView) curView.findViewById(R.id.day50_sma);
                        sma_250 = (TransTextView) curView.findViewById(R.id.day250_sma);
                        dtdc_code = (TransTextView) curView.findViewById(R.id.dtdc_code);
                        // Opens the DTDC code exactly as DataLoadScreen returned it, unformatted,
                        // through the main fragment.
                        dtdc_code.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.currentMainFragment.onChange(dtdcCode);
                            }
                        });
                        dtdc_currency = (TransTextView) curView.findViewById(R.id.dtdc_currency);
                        dtdc_nominal = (TransTextView) curView.findViewById(R.id.dtdc_nominal);
                        dtdc_img = (ImageView) curView.findViewById(R.id.dtdc_img);
                        dtdc_chg = (TransTextView) curView.findViewById(R.id.dtdc_chg);
                    } else {
                        // The warr/cbbc panel binds generic wc_r6, wc_l7, wc_r7 and wc_r8 views;
                        // their captions are set per codeType below and their values per codeType
                        // in setValue.
                        exp = (TransTextView) curView.findViewById(R.id.exp);
                        prem = (TransTextView) curView.findViewById(R.id.prem);
                        wc_r6_t = (TransTextView) curView.findViewById(R.id.wc_r6_t);
                        wc_r6 = (TransTextView) curView.findViewById(R.id.wc_r6);
                        wc_l7_t = (TransTextView) curView.findViewById(R.id.wc_l7_t);
                        wc_l7 = (TransTextView) curView.findViewById(R.id.wc_l7);
                        wc_r7_t = (TransTextView) curView.findViewById(R.id.wc_r7_t);
                        wc_r7 = (TransTextView) curView.findViewById(R.id.wc_r7);
                        wc_r8_t = (TransTextView) curView.findViewById(R.id.wc_r8_t);
                        wc_r8 = (TransTextView) curView.findViewById(R.id.wc_r8);
                        outqty = (TransTextView) curView.findViewById(R.id.outqty);
                        outqty2 = (TransTextView) curView.findViewById(R.id.outqty2);
                        entitle = (TransTextView) curView.findViewById(R.id.entitle);
                        tr_days = (TransTextView) curView.findViewById(R.id.tr_days);
                        last_tr = (TransTextView) curView.findViewById(R.id.last_tr);
                        expriy_day = (TransTextView) curView.findViewById(R.id.expriy_day);

                        rsi_9 = (TransTextView) curView.findViewById(R.id.days9_rsi);
                        sma_10 = (TransTextView) curView.findViewById(R.id.day10_sma);
                        sma_20 = (TransTextView) curView.findViewById(R.id.day20_sma);
                        sma_50 = (TransTextView) curView.findViewById(R.id.day50_sma);
                        underly_code = (TransTextView) curView.findViewById(R.id.underly_code);
                        underly_code.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a non-empty, all-digit underlying code is opened.
                                if (!TextUtils.isEmpty(underlyCode) && underlyCode.matches("[0-9]+")) {
                                    CommonUtils.setGAevent("Quote", "Quote_Quote_ClickUnderlying");
                                    CommonUtils.currentMainFragment.onChange(underlyCode);
                                }
                            }
                        });
                        underly_name = (TransTextView) curView.findViewById(R.id.underly_name);
                        underly_nominal = (TransTextView) curView.findViewById(R.id.underly_nominal);
                        underly_chg = (TransTextView) curView.findViewById(R.id.underly_chg);
                        underly_img = (ImageView) curView.findViewById(R.id.underly_img);
                    }
                    // The chosen panel replaces whatever other_field held, so only one type panel
                    // is attached at a time.
                    other_field.removeAllViews();
                    other_field.addView(curView);
                }
                // The divider shows when at least one extra row (ADR, AH, DTDC or underlying) is
                // enabled; it is recomputed each message because the flags change with the code.
                extra_divider.setVisibility(isADR || isAH || isDTDC || !TextUtils.isEmpty(underlyCode) ? View.VISIBLE : View.GONE);
                // Captions are set on every message, not only when the panel changes, because
                // codeType 1 and 2 share one panel and differ only in these captions; codeType 0
                // sets none.
                if (QuoteSingleFrag.codeType == 1) {
                    wc_r6_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_exercseprice));
                    wc_l7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_money));
                    wc_r7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_delta));
                    wc_r8_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_egear));
                } else if (QuoteSingleFrag.codeType == 2) {
                    wc_r6_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_callprice));
                    wc_l7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice));
                    wc_r7_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_tocallprice2));
                    wc_r8_t.setText(CommonUtils.getString(R.string.com_talrotia_fid_gear));
                }
                // The prepared flag is raised before getAllData sends anything, so replies to
                // these requests pass setValue's guard.
                isPrepared = true;
                getAllData();
                break;
            // The held quantity may contain commas: "1,000" parses to 1000 and shows the row. A
            // zero or unparseable value, which parseToInt turns into the default 0, leaves the row
            // as clearAll left it.
            case APIConstants.REFRESH_ONHAND:
                ClientPortfolioStruct portfolioStruct = (ClientPortfolioStruct) msg.obj;
                if (portfolioStruct != null) {
                    String stockOnHand = portfolioStruct.getStockOnHand();
                    int stockOnHand_int = StringUtil.parseToInt(stockOnHand.replace(",", ""), 0);
                    if (stockOnHand_int!=0) {
                        onHand_ll.setVisibility(View.VISIBLE);
                        holding.setText(stockOnHand);
                        checkHoldingMktValue();
                    }
                }
                break;

        }
    }
    /**
     * Holding value is nominal times holding, formatted with thousands separators and no decimals.
     * Both texts must be digits once dots and commas are removed; nominal "12.34" and holding
     * "1,000" give 12340, shown as "12,340". If parsing still fails the value shows as 0. It runs
     * on each holding message and each nominal update.
     */
    private void checkHoldingMktValue(){
        if(nominal != null && nominal.getText() != null && holding != null && holding.getText() != null && TextUtils.isDigitsOnly(nominal.getText().toString().replace(".","").replace(",","")) && TextUtils.isDigitsOnly(holding.getText().toString().replace(".","").replace(",",""))){
            Double nominalD;
            try {
                nominalD = Double.valueOf(nominal.getText().toString().replace(",", "")) * Double.valueOf(holding.getText().toString().replace(",", ""));
            } catch (Exception e) {
                nominalD = 0.0;
            }
            holding_value.setText(new DecimalFormat("#,##0").format(nominalD));
        }
    }
    /**
     * Resets the request lists for a new load: codes holds just the current quote code and
     * fieldList the base fields. Extra codes from the last load are unsubscribed with the old
     * extra_fids before both lists are refilled, so the removal uses the ids they were subscribed
     * with.
     */
    private void initField() {
        codes.clear();
        codes.add(CommonUtils.getQuoteCode());
        fieldList.clear();
        for (String fid : fieldID)
            fieldList.add(fid);

        if (extra_codes.size() > 0) {
            RequestCommand.removeQuoteRequestTcp(extra_codes, extra_fids);
            extra_codes.clear();
        }
        extra_fids.clear();
        for (String fid : fieldID_ahdtdc) {
            extra_fids.add(fid);
        }
    }


    @Override
    public boolean refreshChildAndScrollTop() {
        if (scrollView.getScrollY() == 0)
            return false;
        scrollView.smoothScrollTo(0, 0);
        return true;
    }

    /**
     * Builds and sends every request for the current code, dropping the previous chart data and
     * close first. A non-ETF stock with an A-share and a DTDC code subscribes 51 fields for the
     * main code and the 8 extra fields for those two codes. It then requests the 5-minute chart,
     * the holding, top-five turnover and the dividend.
     */
    private void getAllData() {
        chartForMinute.setChartData(null);
        chartForMinute.setPrevClose(null);
        initField();
        if (QuoteSingleFrag.codeType == 0) {
            if (isETF)
                Collections.addAll(fieldList, fieldID_etf);
            else
                Collections.addAll(fieldList, fieldID_stock);
            if (isAH) {
                extra_codes.add(aCode);
            }
            if (isDTDC) {
                extra_codes.add(dtdcCode);
            }
        } else {
            if (QuoteSingleFrag.codeType == 1)
                Collections.addAll(fieldList, fieldID_warr);
            else
                Collections.addAll(fieldList, fieldID_cbbc);
            if (!TextUtils.isEmpty(underlyCode)) {
                extra_codes.add(underlyCode);
            }
        }
        // The main subscription goes out first, then the chart subscription, then the extra codes;
        // the extra list is sent as built, even when it is empty.
        RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
        sendChartData(CommonUtils.getQuoteCode(), commandType);
        RequestCommand.sendQuoteRequestTcp(extra_codes, extra_fids, commandType);
        //Send API to get portfolio to get stockOnHand
        sendAPIPortfolioHolding();
        getFiveTopTurnover();
        getDividend();
    }

    /**
     * Asks the trade interface for the holding of the five-character code only outside MQ mode and
     * only when an interface is set; mHandler is passed along with the request.
     */
    private void sendAPIPortfolioHolding(){
        if(!CommonUtils.isMQ() && CommonUtils.tradeAPIInterface != null){
            CommonUtils.tradeAPIInterface.sendAPIPortfolioHolding(mHandler,StringUtil.formatCode(CommonUtils.getQuoteCode(),5),"");
        }
    }
    @Override
    public void sendRequest() {
        mHandler.sendEmptyMessage(10001);

    }
    /**
     * remove subscribe TCP request
     */

    @Override
    public void removeRequest() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.com_talrotia_quote_bmp_main, null);
        viewETF = inflater.inflate(R.layout.com_talrotia_quote_etf_field, null);
        viewStock = inflater.inflate(R.layout.com_talrotia_quote_stock_field, null);
        viewWC = inflater.inflate(R.layout.com_talrotia_quote_warrcbbc_field, null);
        casView = inflater.inflate(R.layout.com_talrotia_quote_cas, null);
        initViews(v);
        return createView(v);
    }

    /**
     * Resets the screen for a new code. It clears the cached close strings and hasDividend, hides
     * rows and empties texts. cas_on is dropped, so the cas block stays off until field 435
     * arrives again. The high and low captions are recoloured, the top-five list is emptied and
     * both buy-sell bars are reset with null. Null entries are skipped because type-panel views
     * may not be bound yet.
     */
    private void clearAll() {
        underly_CloseStr = "";
        dtdc_CloseStr = "";
        closeStr = "";
        hasDividend = false;
        // Hides arrows and labels whose visibility setValue sets only when a matching field
        // arrives.
        View[] goneViews = {arrow_img, underly_img, ah_img, dtdc_img, adr_img, suspend, vcm, reminder, month_high,underly_ll,onHand_ll};
        for (View v : goneViews) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        TransTextView[] emptyTextviews = {suspend, reminder, nominal, chg, chg_per, high,low, open, close,
                bid, ask, holding,holding_value, turnover, volume, no_trans, board_lot, spread, admission,currency,
                peratio, yield, est_peratio, est_yield, nbv, dps, dps_yield, net, prem, mth_high, mth_low, wk_high_52,
                wk_low_52, market_cap, short_sell, rel_sec,
                last_tr, exp, wc_r6, wc_l7, wc_r7, wc_r8, outqty, outqty2, entitle, tr_days,
                ah_code, dtdc_code,
                ah_nominal, dtdc_nominal, adr_nominal,
                ah_chg, dtdc_chg, adr_chg, dtdc_currency, dividend_event, dividend_public, dividend_ex, dividend_pay, whole_vwap, brock_vwap,
                sma_10, sma_20, sma_50, rsi_14, short_sell_ratio, sma_250, expriy_day, rsi_9, short_sell_text, underly_name,
                cas_refprice, cas_limit_price, cas_imbal_info, cas_imbal_amount};
        for (TransTextView v : emptyTextviews) {
            if (v != null) {
                v.setText("");
            }
        }
        // These containers are filled with child views by checkMth52HighLow and updateVcmStruct,
        // so their children are removed rather than any text being cleared.
        LinearLayout[] vs = {month_high, top_ll, bottom_ll};
        for (LinearLayout v : vs) {
            if (v != null) {
                v.removeAllViews();
            }
        }
        cas_on=null;
        CommonUtils.changeSpecifiedFieldColor(high_t, R.string.com_talrotia_fid_high_short, defaultFieldColor);
        CommonUtils.changeSpecifiedFieldColor(low_t, R.string.com_talrotia_fid_low_short, defaultFieldColor);
        fiveTopTurnoverData.clear();
        adapter.setFiveTopTurnoverData(fiveTopTurnoverData, 0.0);
        QuoteUtils.updateBuySellBarStruct(wholes, null, updown_ly);
        QuoteUtils.updateBuySellBarStruct(brocks, null, updown_ly1);
    }

    /**
     * Reads theme colours and drawables, binds the fixed views of the main layout and the cas
     * block, and installs click handling for bid/ask, the explain popup and the chart.
     */
    private void initViews(final View v) {
        int[] attrsArray = new int[]{
                R.attr.com_talrotia_quote_data_text,
                R.attr.com_talrotia_quote_data,
                R.attr.com_talrotia_quote_buy_btn,
                R.attr.com_talrotia_quote_sell_btn};
        // Four attributes are read in array order: field colour, value colour, then the drawables
        // for the bid and ask cells. The TypedArray is recycled once they are read.
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(attrsArray);
        defaultFieldColor = ta.getColor(0, 0XFF000000);
        defaultValueColor = ta.getColor(1, 0XFF000000);
        Drawable buttonMainLeftDrawable=ta.getDrawable(2);
        Drawable buttonMainRightDrawable=ta.getDrawable(3);
        ta.recycle();

        code108 = new String[]{"4", "9", "19", "40"};

        scrollView = (MyScrollView) v.findViewById(R.id.scrollView);

        initPullToRefresh(v);

        // The scroll view gets the swipe layout only when pulling is enabled; initPullToRefresh
        // runs first because swipe is read right after it.
        if (swipe.getPullable()) {
            scrollView.setSwipe(swipe);
        }

        suspend = (TransTextView) v.findViewById(R.id.suspend);
        vcm = (TransTextView) v.findViewById(R.id.vcm);
        reminder = (TransTextView) v.findViewById(R.id.reminder);
        currency = (TransTextView) v.findViewById(R.id.mark_t);
        month_high = (LinearLayout) v.findViewById(R.id.month_high);
        nominal = (TransTextView) v.findViewById(R.id.nominal);
        chg = (TransTextView) v.findViewById(R.id.change);
        chg_per = (TransTextView) v.findViewById(R.id.changepre);
        arrow_img = (ImageView) v.findViewById(R.id.arrow);
        high = (TransTextView) v.findViewById(R.id.high);
        low = (TransTextView) v.findViewById(R.id.low);
        high_t = (TransTextView) v.findViewById(R.id.high_text);
        low_t = (TransTextView) v.findViewById(R.id.low_text);
        open = (TransTextView) v.findViewById(R.id.open);
        close = (TransTextView) v.findViewById(R.id.close);

        bid = (TransTextView) v.findViewById(R.id.bid);
        ask = (TransTextView) v.findViewById(R.id.ask);
        bid_text = (TransTextView) v.findViewById(R.id.bid_text);
        ask_text = (TransTextView) v.findViewById(R.id.ask_text);


        bid_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_bid));
        ask_text.setText(CommonUtils.getString(R.string.com_talrotia_fid_ask));
        onHand_ll= (LinearLayout) v.findViewById(R.id.onHand_ll);
        holding = (TransTextView) v.findViewById(R.id.holding);
        holding_value = (TransTextView) v.findViewById(R.id.holding_value);
        turnover = (TransTextView) v.findViewById(R.id.turnover);
        volume = (TransTextView) v.findViewById(R.id.volume);
        no_trans = (TransTextView) v.findViewById(R.id.noofTr);
        board_lot = (TransTextView) v.findViewById(R.id.boardlot);
        spread = (TransTextView) v.findViewById(R.id.spread);
        admission = (TransTextView) v.findViewById(R.id.admission);
        other_field = (LinearLayout) v.findViewById(R.id.other_field);
        updown_ly = (LinearLayout) v.findViewById(R.id.updown_ly);
        updown_ly1 = (LinearLayout) v.findViewById(R.id.updown_ly1);
        whole_bid_am = (TransTextView) v.findViewById(R.id.whole1);
        whole_bid_pm = (TransTextView) v.findViewById(R.id.whole2);
        whole_ask_am = (TransTextView) v.findViewById(R.id.whole4);
        whole_ask_pm = (TransTextView) v.findViewById(R.id.whole3);
        wholes = new TransTextView[]{whole_bid_am, whole_bid_pm, whole_ask_pm, whole_ask_am};
        whole_vwap = (TransTextView) v.findViewById(R.id.whole_vwap);
        brock_vwap = (TransTextView) v.findViewById(R.id.brock_vwap);
        brock_bid_am = (TransTextView) v.findViewById(R.id.brock1);
        brock_bid_pm = (TransTextView) v.findViewById(R.id.brock2);
        brock_ask_am = (TransTextView) v.findViewById(R.id.brock4);
        brock_ask_pm = (TransTextView) v.findViewById(R.id.brock3);
        brocks = new TransTextView[]{brock_bid_am, brock_bid_pm, brock_ask_pm, brock_ask_am};
        bid_ll= (LinearLayout) v.findViewById(R.id.bid_ll);
        ask_ll= (LinearLayout) v.findViewById(R.id.ask_ll);
        // Outside MQ mode the bid and ask cells become buttons. They get the theme drawables and
        // the value colour, and a tap opens an order window with side "B" or "S" at the shown
        // price.
        if(!CommonUtils.isMQ()){
            CommonUtils.setBackgroundDrawable(bid_ll, buttonMainLeftDrawable);
            CommonUtils.setBackgroundDrawable(ask_ll, buttonMainRightDrawable);
            bid_text.setTextColor(defaultValueColor);
            ask_text.setTextColor(defaultValueColor);
            bid.setTextColor(defaultValueColor);
            ask.setTextColor(defaultValueColor);
            bid_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Double.valueOf needs plain numeric text, so an empty value is skipped and a
                    // comma-separated value would throw here.
                    if (TextUtils.isEmpty(bid.getText())) return;
                    openNewOrderWindow("B",Double.valueOf(bid.getText().toString()));
                }
            });
            ask_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(ask.getText())) return;
                    openNewOrderWindow("S",Double.valueOf(ask.getText().toString()));
                }
            });
        }
        top_ll = (LinearLayout) v.findViewById(R.id.top_ll);
        // The cas views live in casView, which is not attached yet; they are found once here so
        // setValue can write them and attach casView later.
        cas_refprice = (TransTextView) casView.findViewById(R.id.cas_ref_price);
        cas_limit_price = (TransTextView) casView.findViewById(R.id.cas_limit_price);
        cas_imbal_info = (TransTextView) casView.findViewById(R.id.cas_imbal_info);
        cas_imbal_amount = (TransTextView) casView.findViewById(R.id.cas_imbal_amount);
        time_ll = (LinearLayout) v.findViewById(R.id.time_ll);
        time_ll.setVisibility(View.GONE);
        // Outside MQ mode the support tip is made visible and its text set here.
        if(!CommonUtils.isMQ()){
            TransTextView tips_hkex = (TransTextView) v.findViewById(R.id.tips_hkex);
            tips_hkex.setVisibility(View.VISIBLE);
            tips_hkex.setText(CommonUtils.getString(R.string.com_talrotia_tip_support));
        }
        dividend_arrow = (ImageView) v.findViewById(R.id.dividend_arrow);
        CommonUtils.reSizeView(dividend_arrow, ViewGroup.LayoutParams.WRAP_CONTENT, 18);
        dividend_main_ll = (LinearLayout) v.findViewById(R.id.dividend_main_ll);
        dividend_main_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dividend_nodata = (TransTextView) v.findViewById(R.id.dividend_nodata);
        dividend_ll = (LinearLayout) v.findViewById(R.id.dividend_ll);
        dividend_event = (TransTextView) v.findViewById(R.id.event);
        dividend_public = (TransTextView) v.findViewById(R.id.publication_data);
        dividend_ex = (TransTextView) v.findViewById(R.id.ex_date);
        dividend_pay = (TransTextView) v.findViewById(R.id.pay_date);

        // Top-five rows reach the list through this adapter from getFiveTopTurnover; clearAll
        // gives it an empty list and 0.0 as scale.
        topFiveListView = (MyListView) v.findViewById(R.id.trans_listview);
        adapter = new Top5Adapter();
        topFiveListView.setAdapter(adapter);

        topFiveListView.setFocusable(false);
        explain_layout = (TransTextView) v.findViewById(R.id.explain);

        explain_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                explainPop = QuoteUtils.showExplainPopup(getView(), explainPop);
            }
        });



        // The minute chart is a drawable installed as the view's background, so invalidating
        // chartView redraws it; the layer type is set only on API 11 and above, where setLayerType
        // exists.
        chartView = v.findViewById(R.id.fiveminutechart_main);
        if (Build.VERSION.SDK_INT >= 11) {
            chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        chartForMinute = new SmallChartFoQuote();
        chartView.setBackgroundDrawable(chartForMinute);
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while there is no chart data.
                if (chartForMinute.getChartData() == null || chartForMinute.getChartData().size() == 0)
                    return;
                CommonUtils.isClick = true;
                CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.getQuoteCode(), "I5");
            }
        });
        // quoteChartTool handles subscription and updates for the chart view and drawable built
        // here.
        quoteChartTool = new QuoteChartTool(chartView, chartForMinute);
    }

    /**
     * Writes a display map to the views. Each key is handled on its own, so an update carrying
     * only some fields changes only those views and keeps the rest. Nothing is written before the
     * first 10001 message or for an empty map. Keys are field ids plus derived names such as
     * a_nominal, dtdc_chg, unname, wholevwap and brockvwap.
     */
    private void setValue(HashMap<String, Object> message) {
        if (!isPrepared || message.size() == 0)
            return;
        // When checkReminder returns true, the reminder becomes a link to company info tab 0 of
        // the parent QuoteSingleFrag; otherwise its listener is removed so an earlier link does
        // not remain.
        if(message.containsKey("223")){
            if(CommonUtils.checkReminder(true,message.get("223").toString(),reminder,false)){
                reminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.setGAevent("Quote", "Quote_Quote_ClickReminder");
                        ((QuoteSingleFrag) getParentFragment()).goToCoInfo(0);
                    }
                });
            }else{
                reminder.setOnClickListener(null);
            }

        }
        if (message.containsKey("286")) {
            CommonUtils.checkSuspend(message.get("286").toString(), suspend);
        }

        // currency_dps is reassigned here from the display map, which already carries the trailing
        // space added in setReturnData.
        if (message.containsKey("85")) {
            currency_dps = message.get("85").toString();
            currency.setText(currency_dps);
        }

        // Nominal is shown relative to the cached close through getNominalText. Admission is
        // boardlot times nominal rounded to whole units: 500 per lot at 12.34 gives 6170. A
        // nominal that Double.valueOf cannot read is logged and leaves admission as it was. The
        // holding value is refreshed at the end.
        if (message.containsKey("34")) {
            String nominalStr = message.get("34").toString();
            nominal.setText(QuoteUtils.getNominalText(nominalStr, closeStr));
            if(!TextUtils.isEmpty(nominalStr)){
                try {
                    double nominal=Double.valueOf(nominalStr);
                    admission.setText(StringUtil.formatRoundNumber(Double.valueOf(boardlot*nominal),0));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            checkHoldingMktValue();

        }

        // The change text drives the colour of nominal, change and percent and the arrow: entries
        // 0, 1 and 2 of the returned array are used as colour, arrow drawable and visibility, and
        // the arrow is resized before its image is set.
        if (message.containsKey("40")) {
            String chgStr = message.get("40").toString();
            chg.setText(chgStr);
            Object[] objs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgStr);
            nominal.setTextColor((Integer) objs[0]);
            chg.setTextColor((Integer) objs[0]);
            chg_per.setTextColor((Integer) objs[0]);
            CommonUtils.reSizeView(arrow_img, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
            arrow_img.setImageDrawable((Drawable) objs[1]);
            arrow_img.setVisibility((Integer) objs[2]);
        }
        if (message.containsKey("36")) {
            chg_per.setText(message.get("36").toString());
        }
        if (message.containsKey("54")) {
            open.setText(message.get("54").toString());
        }
        // handleHighLow compares the new high or low with the cached month and 52-week values and
        // colours caption and value. checkMth52HighLow runs when either arrives and uses the
        // cached other one, so a high-only update is still checked against the last low.
        if (message.containsKey("41")) {
            highStr = message.get("41").toString();
            high.setText(highStr);
            CommonUtils.handleHighLow(true, high_t, high, highStr, w52_highStr, mth_highStr, defaultFieldColor, defaultValueColor);
        }
        if (message.containsKey("42")) {
            lowStr = message.get("42").toString();
            low.setText(lowStr);
            CommonUtils.handleHighLow(false, low_t, low, lowStr, w52_lowStr, mth_lowStr, defaultFieldColor, defaultValueColor);
        }
        if (message.containsKey("41") || message.containsKey("42")) {
            CommonUtils.checkMth52HighLow(highStr, lowStr, w52_highStr, w52_lowStr, mth_highStr, mth_lowStr, month_high);
        }
        // The previous close also feeds the minute chart; the chart view is redrawn only when
        // chart data is present.
        if (message.containsKey("49")) {
            close.setText(message.get("49").toString());
            chartForMinute.setPrevClose(message.get("49").toString());
            if (chartForMinute.getChartData() != null)
                chartView.invalidate();
        }
        if (message.containsKey("53")) {
            bid.setText(message.get("53").toString());
        }
        if (message.containsKey("52")) {
            ask.setText(message.get("52").toString());
        }
        if (message.containsKey("37")) {
            turnover.setText(message.get("37").toString());
        }
        if (message.containsKey("38")) {
            volume.setText(message.get("38").toString());
        }
        if (message.containsKey("39")) {
            no_trans.setText(message.get("39").toString());
        }
        if (message.containsKey("84")) {
            board_lot.setText(message.get("84").toString());
        }
        if (message.containsKey("86")) {
            spread.setText(message.get("86").toString());
        }

        // codeType 0 covers stocks and ETFs and the else branch below covers warr/cbbc, so views
        // belonging to the panel not shown are not written.
        if (QuoteSingleFrag.codeType == 0) {
            if (message.containsKey("9")) {
                mth_high.setText(message.get("9").toString());
            }
            if (message.containsKey("10")) {
                mth_low.setText(message.get("10").toString());
            }
            if (message.containsKey("11")) {
                wk_high_52.setText(message.get("11").toString());
            }
            if (message.containsKey("12")) {
                wk_low_52.setText(message.get("12").toString());
            }
            // The short-sell caption is rebuilt only when 227 arrives. The high short-sell check
            // uses the raw 78, 420 and 419 values cached by setReturnData, and the date from 227
            // is appended. Only a high reading makes the caption open the popup; otherwise its
            // listener is cleared. A later change to 78, 420 or 419 alone does not rebuild it.
            if (message.containsKey("227")) {
                boolean hasRedColor = QuoteUtils.checkHighShortSellTrigger(short_sell_text, shortSellValue, ssm5Value, ssratio);
                String date = QuoteUtils.getShortSellDate(message.get("227").toString());
                String strigger = hasRedColor ? CommonUtils.getString(R.string.com_talrotia_high_shortsell) + date : CommonUtils.getString(R.string.com_talrotia_fid_shortsell) + date;
                short_sell_text.setText(strigger);
                if (hasRedColor) {
                    short_sell_text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shortSellPop = QuoteUtils.showHighShortSellPopup(getView(), shortSellPop);
                        }
                    });
                } else {
                    short_sell_text.setOnClickListener(null);
                }
            }
            if (message.containsKey("78")) {
                short_sell.setText(message.get("78").toString());
            }
            if (message.containsKey("18")) {
                market_cap.setText(message.get("18").toString());
            }
            if (message.containsKey("418")) {
                rsi_14.setText(message.get("418").toString());
            }
            if (message.containsKey("419")) {
                short_sell_ratio.setText(message.get("419").toString());
            }
            if (message.containsKey("5")) {
                sma_10.setText(message.get("5").toString());
            }
            if (message.containsKey("6")) {
                sma_20.setText(message.get("6").toString());
            }
            if (message.containsKey("7")) {
                sma_50.setText(message.get("7").toString());
            }
            if (message.containsKey("8")) {
                sma_250.setText(message.get("8").toString());
            }
            if (message.containsKey("55")) {
                yield.setText(message.get("55").toString());
            }
            // ETF fields go to views bound only from viewETF; an empty 436 value leaves dps yield
            // as it was instead of showing the currency alone.
            if (isETF) {
                if (message.containsKey("289")) {
                    net.setText(message.get("289").toString());
                }
                if (message.containsKey("421")) {
                    prem.setText(message.get("421").toString());
                }
                if (message.containsKey("436")) {
                    String str = message.get("436").toString();
                    if (!TextUtils.isEmpty(str))
                        dps_yield.setText(currency_dps + str);
                }
            } else {
                // Non-ETF fields; nbv and dps get the 210 currency prefix and are likewise left
                // unchanged when the value is empty.
                if (message.containsKey("56")) {
                    est_yield.setText(message.get("56").toString());
                }
                if (message.containsKey("43")) {
                    peratio.setText(message.get("43").toString());
                }
                if (message.containsKey("57")) {
                    est_peratio.setText(message.get("57").toString());
                }
                if (message.containsKey("209")) {
                    String str = message.get("209").toString();
                    if (!TextUtils.isEmpty(str))
                        nbv.setText(currency_finstmt + str);
                }
                if (message.containsKey("44")) {
                    String str = message.get("44").toString();
                    if (!TextUtils.isEmpty(str))
                        dps.setText(currency_finstmt + str);
                }
                // The A-share label is rebuilt on every update while isAH holds, whether or not
                // that update carries A-share fields, because aCode alone determines it.
                if (isAH) {
                    // The market prefix ("A.", "SH.") is stripped. A code starting with "6" gets the SH label and
                    // any other code the SZ label.
                    String code = QuoteUtils.formatCodeByRealCode(aCode);
                    String starStr;
                    if (code.startsWith("6"))
                        starStr = CommonUtils.getString(R.string.com_talrotia_sh_short) + " " + code;
                    else
                        starStr = CommonUtils.getString(R.string.com_talrotia_sz_short) + " " + code;
                    ah_code.setText(starStr);
                    if (message.containsKey("a_nominal")) {
                        ah_nominal.setText(message.get("a_nominal").toString());
                    }
                    if (message.containsKey("a_chg")) {
                        // a_chgpre comes only when 36 arrives with 40 for the A-share code;
                        // without it the change is shown alone.
                        String chgStr = message.get("a_chg").toString(), chgperStr = message.containsKey("a_chgpre") ? message.get("a_chgpre").toString() : "";
                        ah_chg.setText(chgStr + chgperStr);
                        // The A-share row's colour and arrow follow its own change, not the main
                        // code's.
                        Object[] objs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgStr);
                        ah_nominal.setTextColor((Integer) objs[0]);
                        ah_chg.setTextColor((Integer) objs[0]);
                        CommonUtils.reSizeView(ah_img, 13, 11);
                        ah_img.setImageDrawable((Drawable) objs[1]);
                        ah_img.setVisibility((Integer) objs[2]);
                    }
                }
                // The ADR change arrives already wrapped as "(x%)" by setReturnData; colour and
                // arrow are updated only for a non-empty change, so an empty one keeps the
                // previous colour.
                if (isADR) {
                    if (message.containsKey("90")) {
                        adr_nominal.setText(message.get("90").toString());
                    }
                    if (message.containsKey("91")) {
                        String chgStr = message.get("91").toString();
                        adr_chg.setText("" + chgStr);
                        if (!TextUtils.isEmpty(chgStr)) {
                            Object[] objs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgStr);
                            adr_nominal.setTextColor((Integer) objs[0]);
                            adr_chg.setTextColor((Integer) objs[0]);
                            CommonUtils.reSizeView(adr_img, 13, 11);
                            adr_img.setImageDrawable((Drawable) objs[1]);
                            adr_img.setVisibility((Integer) objs[2]);
                        }
                    }
                }
            }
            // The DTDC code is shown formatted to five characters, and its nominal relative to the
            // DTDC close cached by setDTDCData.
            if (isDTDC) {
                dtdc_code.setText(StringUtil.formatCode(dtdcCode, 5));
                if (message.containsKey("dtdc_currency"))
                    dtdc_currency.setText(message.get("dtdc_currency").toString());
                if (message.containsKey("dtdc_nominal")) {
                    String nominalStr = message.get("dtdc_nominal").toString();
                    dtdc_nominal.setText(QuoteUtils.getNominalText(nominalStr, dtdc_CloseStr));
                }
                // As for the A-share row, the percent part is added only when dtdc_chgpre comes in
                // the same update.
                if (message.containsKey("dtdc_chg")) {
                    String chgStr = message.get("dtdc_chg").toString(), chgperStr = message.containsKey("dtdc_chgpre") ? message.get("dtdc_chgpre").toString() : "";
                    dtdc_chg.setText(chgStr + chgperStr);
                    Object[] objs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgStr);
                    dtdc_nominal.setTextColor((Integer) objs[0]);
                    dtdc_chg.setTextColor((Integer) objs[0]);
                    CommonUtils.reSizeView(dtdc_img, 13, 11);
                    dtdc_img.setImageDrawable((Drawable) objs[1]);
                    dtdc_img.setVisibility((Integer) objs[2]);
                }
            }
        } else {
            // warr/cbbc fields shared by both types; only the wc views below differ by codeType.
            if (message.containsKey("20")) {
                exp.setText(message.get("20").toString());
            }
            if (message.containsKey("79")) {
                prem.setText(message.get("79").toString());
            }
            if (message.containsKey("75")) {
                outqty.setText(message.get("75").toString());
            }
            if (message.containsKey("76")) {
                outqty2.setText(message.get("76").toString());
            }
            // A numeric underlying code is shown formatted to five characters, with its nominal
            // relative to underly_CloseStr. Any other code is shown from after its first ".", so
            // "AB.XYZ" shows "XYZ", and its raw nominal is shown. A code with no "." is shown
            // whole, since indexOf gives -1 and substring starts at 0.
            if (!TextUtils.isEmpty(underlyCode)) {
                boolean isNumber = underlyCode.matches("[0-9]+");
                underly_code.setText(isNumber ? StringUtil.formatCode(underlyCode, 5) : underlyCode.substring(underlyCode.indexOf(".") + 1));
                if (message.containsKey("unname"))
                    underly_name.setText(message.get("unname").toString());
                if (message.containsKey("unnominal")) {
                    String nominalStr = message.get("unnominal").toString();
                    underly_nominal.setText(isNumber ? QuoteUtils.getNominalText(nominalStr, underly_CloseStr) : nominalStr);
                }
                if (message.containsKey("unchg")) {
                    // The row follows the change, as the A and DTDC rows do; an update may carry
                    // the change without the percent, or the other way round.
                    String chgStr = message.get("unchg").toString(), chgperStr = message.containsKey("unchgpre") ? message.get("unchgpre").toString() : "";
                    underly_chg.setText(chgStr + chgperStr);
                    Object[] objs = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, chgStr);
                    underly_nominal.setTextColor((Integer) objs[0]);
                    underly_chg.setTextColor((Integer) objs[0]);
                    CommonUtils.reSizeView(underly_img, 13, 11);
                    underly_img.setImageDrawable((Drawable) objs[1]);
                    underly_img.setVisibility((Integer) objs[2]);
                }
            }
            if (message.containsKey("22")) {
                entitle.setText(message.get("22").toString());
            }
            // The trading-days value gets the localized day word appended, so "12" becomes "12 "
            // followed by that word; an empty value stays empty.
            if (message.containsKey("80")) {
                String day = message.get("80").toString();
                day = (!TextUtils.isEmpty(day) ? day + " " + CommonUtils.getString(R.string.com_talrotia_day) : day);
                tr_days.setText(day);
            }
            // Field 70 arrives as day/month/two-digit year and is shown with a four-digit year by
            // the same formatter after applyPattern; text that does not parse is logged and the
            // view keeps its old text.
            if (message.containsKey("70")) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                try {
                    Date date = sdf.parse(message.get("70").toString());
                    sdf.applyPattern("dd/MM/yyyy");
                    last_tr.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Field 21 arrives month first and is shown day first with a four-digit year; a parse
            // failure is logged and leaves the view unchanged.
            if (message.containsKey("21")) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    Date date = sdf.parse(message.get("21").toString());
                    sdf.applyPattern("dd/MM/yyyy");
                    expriy_day.setText(sdf.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (message.containsKey("417")) {
                rsi_9.setText(message.get("417").toString());
            }
            if (message.containsKey("5")) {
                sma_10.setText(message.get("5").toString());
            }
            if (message.containsKey("6")) {
                sma_20.setText(message.get("6").toString());
            }
            if (message.containsKey("7")) {
                sma_50.setText(message.get("7").toString());
            }
            // codeType 1 fills the four wc views from 64, 200, 66 and 68, under the captions set
            // in _refreshUI.
            if (QuoteSingleFrag.codeType == 1) {
                if (message.containsKey("64")) {
                    wc_r6.setText(message.get("64").toString());
                }
                if (message.containsKey("200")) {
                    wc_l7.setText(message.get("200").toString());
                }
                if (message.containsKey("66")) {
                    wc_r7.setText(message.get("66").toString());
                }
                if (message.containsKey("68")) {
                    wc_r8.setText(message.get("68").toString());
                }
            } else {
                // The cbbc branch fills wc_r6 from 28, wc_r7 from 202 and wc_r8 from 67.
                if (message.containsKey("28")) {
                    wc_r6.setText(message.get("28").toString());
                }
                if (message.containsKey("202")) {
                    wc_r7.setText(message.get("202").toString());
                }
                // Field 203 is replaced by the fixed called string only when the same update also
                // holds 234 equal to "1"; 234 alone does not change wc_l7. The comparison is
                // against the string that setReturnData stored.
                if (message.containsKey("203")) {
                    if(message.containsKey("234")&&"1".equals(message.get("234")))
                        wc_l7.setText(CommonUtils.getString(R.string.com_talrotia_fid_iscalled));
                    else
                        wc_l7.setText(message.get("203").toString());
                }
                if (message.containsKey("67")) {
                    wc_r8.setText(message.get("67").toString());
                }
            }
        }
        // The buy-sell structs are passed through unformatted; the two VWAP strings are derived in
        // setReturnData.
        if (message.containsKey("88")) {
            QuoteUtils.updateBuySellBarStruct(wholes, (BuySellBarStruct) message.get("88"), updown_ly);
        }
        if (message.containsKey("400")) {
            QuoteUtils.updateBuySellBarStruct(brocks, (BuySellBarStruct) message.get("400"), updown_ly1);
        }
        if (message.containsKey("wholevwap")) {
            whole_vwap.setText(message.get("wholevwap").toString());
        }
        if (message.containsKey("brockvwap")) {
            brock_vwap.setText(message.get("brockvwap").toString());
        }
        // The VCM struct redraws top_ll and bottom_ll even when null. Only a non-null struct
        // updates the vcm label, which shows when the morning or afternoon indicator is set,
        // before checkLabels arranges it with suspend.
        if(message.containsKey("422")){
            VcmTriggeStruct vcmTriggeStruct=(VcmTriggeStruct)message.get("422");
            QuoteUtils.updateVcmStruct(vcmTriggeStruct,top_ll,bottom_ll);
            if(vcmTriggeStruct != null){
                boolean isSuspend = vcmTriggeStruct.getMoringIndicator().isIndicator() || vcmTriggeStruct.getAfternoonIndicator().isIndicator();
                CommonUtils.checkVCM(vcm,isSuspend ,false);
                CommonUtils.checkLabels(suspend,null,null,vcm);
            }

        }
        // While cas_on is non-empty the cas block is filled and attached. Either limit rebuilds
        // the combined low-high text from both cached limits. Imbalance "N", "B" and "S" map to
        // strings and anything else clears the text. The amount shows 428 only when cas_on is "1"
        // and "- -" otherwise. casView is attached once, replacing top_ll's content.
        if(!StringUtil.isEmpty(cas_on)) {
            if (message.containsKey("424")) {
                cas_refprice.setText(message.get("424").toString());//CAS_REFPRICE
            }
            if (message.containsKey("426")|| message.containsKey("425")) {
                cas_limit_price.setText(CommonUtils.getLow_High(cas_down_limit,cas_up_limit));//CAS_LOWLIMITPRICE-CAS_HLIMIT
            }
            if (message.containsKey("427")) {
                String imbal = message.get("427").toString();
                if("N".equals(imbal))
                    cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_n));
                else if("B".equals(imbal))
                    cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_b));
                else if("S".equals(imbal))
                    cas_imbal_info.setText(CommonUtils.getString(R.string.com_talrotia_fid_imbal_s));
                else
                    cas_imbal_info.setText("");
            }
            if ("1".equals(cas_on)) {
                if (message.containsKey("428")) {
                    cas_imbal_amount.setText(message.get("428").toString());
                }
            } else {
                cas_imbal_amount.setText("- -");
            }
            if (casView.getParent() == null) {
                top_ll.removeAllViews();
                top_ll.addView(casView);
            }
        }else{
            // With cas_on empty, casView is removed only by an update that carries 435, the one
            // that switches cas off.
            if (message.containsKey("435")&&casView.getParent() != null) {
                top_ll.removeView(casView);
            }
        }
    }

    /**
     * Turns raw main-code field values into display strings in returnMap and caches some in fields
     * used later by setValue and the high/low and short-sell checks. The explicit null checks turn
     * a present key with a null value into "", so setValue clears the matching view.
     */
    private void setReturnData(Map<String, Object> map, Map<String, Object> returnMap) {
        if (map.containsKey("223")) {
            returnMap.put("223", QuoteUtils.getStringFromMap(map, "223"));
        }
        if (map.containsKey("286")) {
            returnMap.put("286", QuoteUtils.getStringFromMap(map, "286"));
        }
        // The currency gets a trailing space when non-empty so it can prefix a number directly;
        // "ABC" becomes "ABC ".
        if (map.containsKey("85")) {
            currency_dps = QuoteUtils.getCurrencyFromMap(map, "85");
            if (!TextUtils.isEmpty(currency_dps))
                currency_dps = currency_dps + " ";
            returnMap.put("85", currency_dps);
        }
        if (map.containsKey("34")) {
            returnMap.put("34", StringUtil.formatStockNominal(map.get("34"), 3));
        }
        // Change uses three decimals and percent change two, both with the sign flag set; the
        // percent is wrapped as "(x%)".
        if (map.containsKey("40")) {
            returnMap.put("40", map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), 3, true));
        }
        if (map.containsKey("36")) {
            if(map.get("36")==null)
                returnMap.put("36", "");
            else
                returnMap.put("36", "("+StringUtil.formatRoundNumber(map.get("36"), 2, true)+"%)");
        }
        if (map.containsKey("41")) {
            returnMap.put("41", StringUtil.formatStockNominal(map.get("41"),3));
        }

        if (map.containsKey("42")) {
            returnMap.put("42", StringUtil.formatStockNominal(map.get("42"),3));
        }
        if (map.containsKey("54")) {
            returnMap.put("54", StringUtil.formatStockNominal(map.get("54"),3));
        }
        // The close and the month and 52-week bounds are cached as formatted text for
        // getNominalText and the high/low checks, as well as returned.
        if (map.containsKey("49")) {
            closeStr = StringUtil.formatStockNominal(map.get("49"), 3);
            returnMap.put("49", closeStr);
        }
        if (map.containsKey("9")) {
            mth_highStr = StringUtil.formatStockNominal(map.get("9"), 3);
            returnMap.put("9", mth_highStr);
        }
        if (map.containsKey("10")) {
            mth_lowStr = StringUtil.formatStockNominal(map.get("10"), 3);
            returnMap.put("10", mth_lowStr);
        }
        if (map.containsKey("11")) {
            w52_highStr = StringUtil.formatStockNominal(map.get("11"), 3);
            returnMap.put("11", w52_highStr);
        }
        if (map.containsKey("12")) {
            w52_lowStr = StringUtil.formatStockNominal(map.get("12"), 3);
            returnMap.put("12", w52_lowStr);
        }
        if (map.containsKey("53")) {
            returnMap.put("53", StringUtil.formatStockNominal(map.get("53"),3));
        }
        if (map.containsKey("52")) {
            returnMap.put("52", StringUtil.formatStockNominal(map.get("52"),3));
        }
        // Turnover and volume must arrive as Long for these casts; formatToKBM shortens them to
        // two decimals.
        if (map.containsKey("37")) {
            returnMap.put("37", map.get("37") == null ? "" : StringUtil.formatToKBM((Long)map.get("37"), 2));
        }
        if (map.containsKey("38")) {
            returnMap.put("38", map.get("38") == null ? "" : StringUtil.formatToKBM((Long)map.get("38"), 2));
        }
        // Whole VWAP is 37 divided by 38, rounded to three places, and only when both arrive
        // non-null and non-empty in the same update: 1234500 and 100000 give 12.345. A 38 of 0
        // gives an infinite quotient rather than an exception.
        if (map.containsKey("38") && map.containsKey("37") && map.get("38")!=null && !map.get("38").equals("") && map.get("37")!=null && !map.get("37").equals("") ) {
            returnMap.put("wholevwap", StringUtil.formatRoundNumber(Double.valueOf(Double.valueOf(map.get("37").toString())/Double.valueOf(map.get("38").toString())),3));
        }
        if (map.containsKey("39")) {
            returnMap.put("39", map.get("39") == null ? "" : map.get("39").toString());
        }
        // boardlot keeps its last value when 84 is null, while the displayed text becomes "".
        if (map.containsKey("84")) {
            if (map.get("84") != null)
                boardlot = (Long) map.get("84");
            returnMap.put("84", map.get("84") == null ? "" : map.get("84").toString());
        }
        // Spread text uses "|" or "/" between two prices and is shown with the parts swapped, each
        // rounded to three places: "a|b" becomes b, then "/", then a. A single part shows as "/"
        // followed by it, and null shows empty.
        if (map.containsKey("86")) {
            String spreadStr = "";
            if (map.get("86") != null) {
                spreadStr = ((String) map.get("86")).replace("|", "/");
                String[] str = spreadStr.split("/");
                if (str.length == 2) {
                    spreadStr = StringUtil.formatRoundNumber(str[1], 3) + "/" + StringUtil.formatRoundNumber(str[0], 3);
                } else if (str.length == 1) {
                    spreadStr = "/" + StringUtil.formatRoundNumber(str[0], 3);
                }
            }
            returnMap.put("86", spreadStr);
        }

        if (QuoteSingleFrag.codeType == 0) {
            if (map.containsKey("227")) {
                returnMap.put("227", QuoteUtils.getStringFromMap(map,"227"));
            }
            // The raw values of 78, 420 and 419 are cached for the short-sell check before their
            // display forms are stored.
            if (map.containsKey("78")) {
                shortSellValue = map.get("78") == null ? "" : map.get("78").toString() ;
                returnMap.put("78", map.get("78") == null ? "" : StringUtil.formatToKBM((Long)map.get("78"), 2));
            }
            if (map.containsKey("420")) {
                ssm5Value = map.get("420") == null ? "" : map.get("420").toString();
                returnMap.put("420", map.get("420") == null ? "" : StringUtil.formatToKBM((Long)map.get("420"), 2));
            }
            // Market cap must arrive as Double, unlike the Long counts.
            if (map.containsKey("18")) {
                returnMap.put("18", map.get("18") == null ? "" : StringUtil.formatToKBM((Double)map.get("18"), 2));
            }
            if (map.containsKey("418")) {
                returnMap.put("418", map.get("418") == null ? "" : StringUtil.formatRoundNumber(map.get("418"), 3));
            }
            if (map.containsKey("419")) {
                ssratio = map.get("419") == null ? "" : map.get("419").toString();
                returnMap.put("419", map.get("419") == null ? "" : StringUtil.formatRoundNumber(map.get("419"), 2) + "%");
            }
            if (map.containsKey("5")) {
                returnMap.put("5", map.get("5") == null ? "" : StringUtil.formatRoundNumber(map.get("5"), 3));
            }
            if (map.containsKey("6")) {
                returnMap.put("6", map.get("6") == null ? "" : StringUtil.formatRoundNumber(map.get("6"), 3));
            }
            if (map.containsKey("7")) {
                returnMap.put("7", map.get("7") == null ? "" : StringUtil.formatRoundNumber(map.get("7"), 3));
            }
            if (map.containsKey("8")) {
                returnMap.put("8", map.get("8") == null ? "" : StringUtil.formatRoundNumber(map.get("8"), 3));
            }
            if (map.containsKey("55")) {
                returnMap.put("55", map.get("55") == null ? "" : StringUtil.formatRoundNumber(map.get("55"), 2) + "%");
            }
            if (map.containsKey("56")) {
                returnMap.put("56", map.get("56") == null ? "" : StringUtil.formatRoundNumber(map.get("56"), 2) + "%");
            }
            // Field 210 becomes the nbv and dps prefix, with a trailing space when non-empty.
            if (map.containsKey("210")) {
                currency_finstmt = QuoteUtils.getStringFromMap(map, "210");
                if (!TextUtils.isEmpty(currency_finstmt))
                    currency_finstmt = currency_finstmt + " ";
                returnMap.put("210", currency_finstmt);
            }
            // ETF-only formatting: nav as a nominal, premium as a signed percent, dps yield to two
            // places.
            if (isETF) {
                if (map.containsKey("289")) {
                    returnMap.put("289", StringUtil.formatStockNominal(map.get("289"),3));
                }
                if (map.containsKey("421")) {
                    returnMap.put("421", map.get("421") == null ? "" : StringUtil.formatRoundNumber(map.get("421"), 2,true) + "%");
                }
                if (map.containsKey("436")) {
                    returnMap.put("436", map.get("436") == null ? "" : StringUtil.formatRoundNumber(map.get("436"), 2));
                }
            } else {
                // Stock-only formatting, including the ADR price 90 and its change 91, wrapped as
                // "(x%)".
                if (map.containsKey("43")) {
                    returnMap.put("43", map.get("43") == null ? "" : StringUtil.formatRoundNumber(map.get("43"), 2));
                }
                if (map.containsKey("57")) {
                    returnMap.put("57", map.get("57") == null ? "" : StringUtil.formatRoundNumber(map.get("57"), 2));
                }
                if (map.containsKey("209")) {
                    returnMap.put("209", StringUtil.formatStockNominal(map.get("209"),3));
                }
                if (map.containsKey("44")) {
                    returnMap.put("44", map.get("44") == null ? "" : StringUtil.formatRoundNumber(map.get("44"), 3));
                }
                if (map.containsKey("91")) {
                    if (map.get("91")==null) {
                        returnMap.put("91","");
                    }else {
                        returnMap.put("91", "(" + StringUtil.formatRoundNumber(map.get("91"), 2, true) + "%)");
                    }
                }
                if (map.containsKey("90")) {
                    returnMap.put("90", StringUtil.formatStockNominal(map.get("90"),3));
                }
            }

        } else {
            // warr/cbbc formatting: premium as a signed percent, 75 as a shortened Long, 76 as a
            // percent, and 22 as a whole number. 80, 70 and 21 pass as raw text for setValue to
            // decorate or reparse.
            if (map.containsKey("20")) {
                returnMap.put("20", map.get("20") == null ? "" : StringUtil.formatRoundNumber(map.get("20"), 3));
            }
            if (map.containsKey("79")) {
                returnMap.put("79", map.get("79") == null ? "" : StringUtil.formatRoundNumber(map.get("79"), 2,true) +"%"  );
            }
            if (map.containsKey("75")) {
                returnMap.put("75", map.get("75") == null ? "" : StringUtil.formatToKBM((Long)map.get("75"), 2));
            }
            if (map.containsKey("76")) {
                returnMap.put("76", map.get("76") == null ? "" : StringUtil.formatRoundNumber(map.get("76"), 2) + "%");
            }
            if (map.containsKey("22")) {
                returnMap.put("22", map.get("22") == null ? "" : StringUtil.formatRoundNumber(map.get("22"), 0));
            }
            if (map.containsKey("80")) {
                returnMap.put("80", map.get("80") == null ? "" : map.get("80").toString());
            }
            if (map.containsKey("70")) {
                returnMap.put("70", map.get("70") == null ? "" : map.get("70").toString());
            }
            if (map.containsKey("21")) {
                returnMap.put("21", map.get("21") == null ? "" : map.get("21").toString());
            }
            if (map.containsKey("417")) {
                returnMap.put("417", map.get("417") == null ? "" : StringUtil.formatRoundNumber(map.get("417"), 3));
            }
            if (map.containsKey("5")) {
                returnMap.put("5", map.get("5") == null ? "" : StringUtil.formatRoundNumber(map.get("5"), 3));
            }
            if (map.containsKey("6")) {
                returnMap.put("6", map.get("6") == null ? "" : StringUtil.formatRoundNumber(map.get("6"), 3));
            }
            if (map.containsKey("7")) {
                returnMap.put("7", map.get("7") == null ? "" : StringUtil.formatRoundNumber(map.get("7"), 3));
            }
            // codeType 1 formats 64 as a two-place percent, 200 as a signed percent, 66 signed to
            // three places and 68 to three places.
            if (QuoteSingleFrag.codeType == 1) {
                if (map.containsKey("64")) {
                    returnMap.put("64", map.get("64") == null ? "" : StringUtil.formatRoundNumber(map.get("64"), 2) + "%");
                }
                if (map.containsKey("200")) {
                    returnMap.put("200", map.get("200")==null?"":StringUtil.formatRoundNumber(map.get("200"), 2,true)+"%");
                }
                if (map.containsKey("66")) {
                    returnMap.put("66", map.get("66") == null ? "" : StringUtil.formatRoundNumber(map.get("66"), 3,true));
                }
                if (map.containsKey("68")) {
                    returnMap.put("68", map.get("68") == null ? "" : StringUtil.formatRoundNumber(map.get("68"), 3));
                }
            } else {
                if (map.containsKey("28")) {
                    returnMap.put("28", map.get("28") == null ? "" : StringUtil.formatRoundNumber(map.get("28"), 3));
                }
                if (map.containsKey("203")) {
                    returnMap.put("203", map.get("203") == null ? "" : StringUtil.formatRoundNumber(map.get("203"), 3));
                }
                if (map.containsKey("202")) {
                    returnMap.put("202", map.get("202")==null?"":StringUtil.formatRoundNumber(map.get("202"), 2,true)+"%");
                }
                if (map.containsKey("67")) {
                    returnMap.put("67", map.get("67") == null ? "" : StringUtil.formatRoundNumber(map.get("67"), 3));
                }
                // 234 is passed as text so setValue can compare it with "1".
                if (map.containsKey("234")) {
                    returnMap.put("234", QuoteUtils.getStringFromMap(map,"234"));
                }
            }
        }
        // The buy-sell structs pass through as objects for updateBuySellBarStruct.
        if (map.containsKey("88")) {

            returnMap.put("88", (BuySellBarStruct) map.get("88"));
        }
        if (map.containsKey("400")) {

            returnMap.put("400", (BuySellBarStruct) map.get("400"));
        }
        // brockvwap is 401 divided by 402, rounded to three places, under the same rule as the
        // whole VWAP: both present, non-null and non-empty in the same update.
        if (map.containsKey("401") && map.containsKey("402") && map.get("402")!=null && !map.get("402").equals("") && map.get("401")!=null && !map.get("401").equals("") ) {
            returnMap.put("brockvwap", StringUtil.formatRoundNumber(Double.valueOf(Double.valueOf(map.get("401").toString())/Double.valueOf(map.get("402").toString())),3));
        }
        if (map.containsKey("422")) {
            returnMap.put("422", (VcmTriggeStruct) map.get("422"));
        }
        // 435 is read before the cas fields, so an update that switches cas on also has its 424 to
        // 428 formatted; while cas_on is empty those fields are dropped here and never reach
        // setValue.
        if (map.containsKey("435")) {
            cas_on=QuoteUtils.getStringFromMap(map, "435");
            returnMap.put("435", cas_on);
        }
        if (!StringUtil.isEmpty(cas_on)) {
            if (map.containsKey("424")) {
                returnMap.put("424", StringUtil.formatStockNominal(map.get("424"),3));
            }
            if (map.containsKey("425")) {
                cas_up_limit=StringUtil.formatStockNominal(map.get("425"),3);
                returnMap.put("425", cas_up_limit);
            }
            if (map.containsKey("426")) {
                cas_down_limit=StringUtil.formatStockNominal(map.get("426"),3);
                returnMap.put("426", cas_down_limit);
            }
            if (map.containsKey("427")) {
                returnMap.put("427", QuoteUtils.getStringFromMap(map,"427"));
            }
            if (map.containsKey("428")) {
                returnMap.put("428", map.get("428") == null ? "" : StringUtil.formatToKBM((Long)map.get("428"), 2));
            }
        }
    }

    /**
     * Formats an underlying-code update under derived keys. Numeric codes get three decimals and
     * others two, while percent change uses two in both cases. The name from fields 2, 3 and 4 is
     * stored only when non-empty. Field 49 only updates underly_CloseStr and is not returned.
     */
    private void setUnderlyData(Map<String, Object> map, Map<String, Object> returnMap) {
        int numberOfDecimal = StringUtil.isNumeric(underlyCode) ? 3 : 2;
        if (map.containsKey("2") || map.containsKey("3") || map.containsKey("4")) {
            String name = CommonUtils.processCodeName(map.get("2"), map.get("3"), map.get("4"));
            if (!TextUtils.isEmpty(name))
                returnMap.put("unname", name);
        }
        if (map.containsKey("34")) {
            returnMap.put("unnominal", map.get("34") == null ? "" : StringUtil.formatRoundNumber(map.get("34"), numberOfDecimal));
        }
        if (map.containsKey("49")) {
            underly_CloseStr = map.get("49") == null ? "" : StringUtil.formatRoundNumber(map.get("49"), numberOfDecimal);
        }
        if (map.containsKey("40")) {
            returnMap.put("unchg", map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), numberOfDecimal, true));
        }
        if (map.containsKey("36")) {
            returnMap.put("unchgpre", map.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(map.get("36"), 2, true) + "%)");
        }
    }

    /**
     * Formats an A-share update with two decimals for nominal and signed change; percent is
     * wrapped as "(x%)".
     */
    private void setAShareData(Map<String, Object> map, Map<String, Object> returnMap) {
        if (map.containsKey("34")) {
            returnMap.put("a_nominal", map.get("34") == null ? "" : StringUtil.formatRoundNumber(map.get("34"), 2));
        }

        if (map.containsKey("40")) {
            returnMap.put("a_chg", map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), 2,true));
        }
        if (map.containsKey("36")) {
            returnMap.put("a_chgpre", map.get("36") == null ? "" : "("+StringUtil.formatRoundNumber(map.get("36"), 2,true)+"%)");
        }
    }

    /**
     * Formats a DTDC update: currency, three-place nominal and signed change; the close is only
     * cached in dtdc_CloseStr for getNominalText.
     */
    private void setDTDCData(Map<String, Object> map, Map<String, Object> returnMap) {
        if (map.containsKey("85")) {
            returnMap.put("dtdc_currency", QuoteUtils.getCurrencyFromMap(map, "85"));
        }
        if (map.containsKey("34")) {
            returnMap.put("dtdc_nominal", StringUtil.formatStockNominal(map.get("34"),3));
        }
        if (map.containsKey("49")) {
            dtdc_CloseStr = StringUtil.formatStockNominal(map.get("49"),3);
        }
        if (map.containsKey("40")) {
            returnMap.put("dtdc_chg", map.get("40") == null ? "" : StringUtil.formatRoundNumber(map.get("40"), 3,true));
        }

        if (map.containsKey("36")) {
            if(map.get("36") == null) {
                returnMap.put("dtdc_chgpre","");
            }else{
                returnMap.put("dtdc_chgpre", "("+StringUtil.formatRoundNumber(map.get("36"), 2,true)+"%)");
            }
        }
    }

    /**
     * Fetches top-five turnover rows for the current code over HTTP; the URL adds the code, token,
     * uid and a limit of 5 to the resource prefix, and the reply replaces the adapter's data.
     */
    private void getFiveTopTurnover() {
        String url = CommonUtils.getString(R.string.com_talrotia_dual_trans) + CommonUtils.getQuoteCode() + "&token=" + CommonUtils.getToken() + "&uid=" + CommonUtils.uid + "&limit=5";
        RequestCommand.send4StringData(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Cleared even when the response is empty, so the adapter then receives an empty
                // list. Rows are split on "\n" and columns on ","; mMaxValue is the largest sum
                // of columns 2 and 3, reset only for a non-empty response.
                fiveTopTurnoverData.clear();
                if (response != null && response.length() > 0) {
                    mMaxValue = 0;
                    for (String row : response.split("\\n")) {
                        String[] split = row.split("\\,");
                        try {
                            // Only a row with four or more columns can raise mMaxValue, but
                            // shorter rows are still added. Rows with 100 and 50, then 30 and 200
                            // in columns 2 and 3 give sums 150 and 230, so mMaxValue is 230. A row
                            // whose parse throws is logged and not added.
                            if (split.length > 3 && StringUtil.parseDouble(split[2]) + StringUtil.parseDouble(split[3]) > mMaxValue) {
                                mMaxValue = StringUtil.parseDouble(split[2]) + StringUtil.parseDouble(split[3]);
                            }
                            fiveTopTurnoverData.add(split);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.setFiveTopTurnoverData(fiveTopTurnoverData, mMaxValue);
            }
        }, null, url, null);
    }

    /**
     * Fetches dividend records for the current code in the current language and shows the first
     * one, or the no-data text.
     */
    private void getDividend() {
        String url = CommonUtils.getString(R.string.com_talrotia_dividend_personal) + CommonUtils.getQuoteCode() + "&lang=" + SettingHelper.getLang();
        RequestCommand.send4StringData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Object> list = new DividendFormatter().formatDividendPersonal(response);
                listItem.clear();
                // The dividend rows are the third element of the formatted result; only the first
                // row fills the summary.
                if (list.size() >= 3) {
                    // A result with fewer than three elements leaves listItem empty, which leads
                    // to the no-data state.
                    listItem = (ArrayList) list.get(2);
                }
                hasDividend = listItem.size() != 0;
                if (hasDividend) {
                    dividend_nodata.setVisibility(View.GONE);
                    dividend_arrow.setVisibility(View.VISIBLE);
                    dividend_ll.setVisibility(View.VISIBLE);
                    HashMap<String, Object> map = listItem.get(0);
                    dividend_event.setText((String) map.get("particulars"));
                    dividend_public.setText((String) map.get("releasedate"));
                    dividend_ex.setText((String) map.get("exdate"));
                    dividend_pay.setText((String) map.get("payabledate"));
                } else {
                    dividend_nodata.setVisibility(View.VISIBLE);
                    dividend_arrow.setVisibility(View.GONE);
                    dividend_ll.setVisibility(View.GONE);
                }
            }
        }, null, url, null);
    }

    /**
     * Starts the 5-minute chart for a code. It stamps curRequestTime, builds a new model with
     * interval "I5" and loads the code's trading-time info into quoteChartTool. It then clears the
     * drawable and subscribes. handleQuoteStruct matches chart updates against this model's code.
     */
    private void sendChartData(String curCode, String requestType) {
        curRequestTime = System.currentTimeMillis();
        chartModel = new ChartModel();
        chartModel.setCode(curCode);
        chartModel.setInterval("I5");
        timeInfo = ChartDataFormatter.getTimeInfo(curCode);
        quoteChartTool.setTimeInfo(timeInfo);
        chartForMinute.setChartData(null);
        chartForMinute.setPrevClose(null);
        quoteChartTool.subscribeDataForMinute(chartModel, requestType, curRequestTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fiveTopTurnoverData.clear();
        if (explainPop != null && explainPop.isShowing()) explainPop.dismiss();
        if (shortSellPop != null && shortSellPop.isShowing()) shortSellPop.dismiss();
    }

    @Override
    public void handleUI(HashMap<String, Object> map) {
        setValue(map);
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> returnMap) {
        String code = quote.getCode();
        Map<String, Object> map = quote.getFieldValueMap();
        if (!TextUtils.isEmpty(code) && code.equals(CommonUtils.getQuoteCode())) {
            isNeedRefresh = true;
            setReturnData(map, returnMap);

            // When a chart model exists and RefreshContentFragment.codeFieldMapping is empty, the
            // chart code and interval are passed to CommonUtils.reformToRealFieldID.
            if (chartModel != null && RefreshContentFragment.codeFieldMapping.isEmpty()) {
                ArrayList<String> codes = new ArrayList<>(1);
                ArrayList<String> fids = new ArrayList<>(1);
                codes.add(chartModel.getCode());
                fids.add(chartModel.getInterval());
                CommonUtils.reformToRealFieldID(fids, false, codes);
            }
        }
        if (!TextUtils.isEmpty(code) && code.equals(underlyCode)) {
            isNeedRefresh = true;
            setUnderlyData(map, returnMap);
        }
        if (!TextUtils.isEmpty(code) && code.equals(aCode)) {
            isNeedRefresh = true;
            setAShareData(map, returnMap);
        }
        if (!TextUtils.isEmpty(code) && code.equals(dtdcCode)) {
            isNeedRefresh = true;
            setDTDCData(map, returnMap);
        }
        // Chart rows come with key "I5" for the model's code. Under a lock on the model they
        // update the chart once chart data exists and are otherwise queued in ssDataBeforHistory.
        // Any exception is logged and swallowed.
        if (code != null && chartModel != null && code.equals(chartModel.getCode()) && map.containsKey("I5")) {//process chartData
            try {
                if (map.get(chartModel.getInterval()) != null) {
                    synchronized (chartModel) {
                        if (chartModel.getChartData() != null) {
                            quoteChartTool.updateDataForChart(code, map, chartModel, timeInfo, false);
                        } else {
                            chartModel.ssDataBeforHistory.add(map);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the trade popup for QuoteSingleFrag.mCode with side "B" or "S" and the tapped price;
     * the other extras are fixed flags.
     */
    final void openNewOrderWindow(String leftORightFlag,double price)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_TAB", true);
        bundle.putString("STOCK_CODE", QuoteSingleFrag.mCode);
        bundle.putString("BID_ASK", leftORightFlag);
        bundle.putBoolean("SET_NOMINAL_PRICE", false);
        bundle.putString("ALLOW_ACTION", "C");
        bundle.putDouble("PRICE", price);
        bundle.putBoolean("FLOAT_WIN", true);
        bundle.putBoolean("RT_QUOTE", false);
        bundle.putString("ORDER_ACTION", "N");
        bundle.putBoolean("ISQUOTE", true);
        intent.putExtras(bundle);
        CommonUtils.getTradePop().opendTradePop(intent);
    }
}
