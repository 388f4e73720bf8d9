/*
 * Drives the real-time quote panel above a chart: it binds the panel views, colours them by style,
 * requests quote fields for one code and writes each returned field map into the views. The call
 * order is initQuoteView, then setColor, then setCode, then sendRequest, with setreturnData called
 * for each incoming update and removeRequest to unsubscribe. sendRequest either subscribes over
 * TCP with the field list or sends an HTTP request whose URL and button label come from the params
 * value. needSendOrremoveTcp sets params, using the market rules in the handle*Right helpers.
 * Formatted values are kept in fields between updates, so a partial map still renders the values
 * that earlier maps supplied.
 */
package com.talrotia.library.mq.chart;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.TiChart;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Every public entry point returns at once when the user is not logged in, because initQuoteView
 * then stops before looking up most views, and those fields stay null.
 */
public class ChartQuoteStruct {
    /**
     * Static, so the expanded or collapsed state of the panel is shared by all instances and
     * survives a new instance being built.
     */
    static boolean isShow = true;
    TiChart chart;
    private View line, quoteLine, chartBg;
    public TransTextView nominal, chg, chgPer, high, low, highName, lowName, open, close;
    /**
     * Three label and value slots under the main prices; their labels change with the chart type
     * in showDatabyType and their values in setreturnData.
     */
    private TransTextView[] fieldNameTrans, fieldValueTrans;
    public TransTextView currency, btntext;

    private View btnBg, noTransLayout;
    /**
     * Set by initColors from the style; chartRtLine colours both divider lines.
     */
    private int chartRtBg, chartRtLine, chartRtQuoteBtnBg; //chart-realtime color
    /**
     * chartRtText1 is applied to field labels and chartRtText2 to field values;
     * chartRtQuoteBtnText colours the button title.
     */
    private int chartRtText1, chartRtText2, chartRtQuoteBtnText; //chart-realtime text color
    ImageView img;
    /**
     * Label views and value views that setColor recolours as two groups; nameTrans also holds
     * currency, so the currency text takes the label colour.
     */
    private TransTextView[] nameTrans, valueTrans;
    public ImageView arrow;
    View quotepanel;
    public String fieldStr;
    /**
     * Field IDs requested for the panel; setreturnData reads several of them back, for example
     * "34" as the current price, "49" as close, "40" as change and "409" as premium.
     */
    public String[] fieldIDs = new String[]{"40", "36", "41", "42", "9", "10", "11", "12",
            "54", "49", "37", "38", "34", "39", "85", "409"};//quote panel field

    public List<String> fieldList = new ArrayList<String>();
    private String nominalStr, chgPercent, highStr, lowStr, turnoverStr, volumeStr, transStr;
    private String highMth, lowMth, high52, low52;
    /**
     * Toggles the static isShow flag and swaps the arrow icon and panel visibility to match, so
     * the next initQuoteView or setColor also shows the new state.
     */
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShow) {
                isShow = false;
                img.setImageResource(title_arrow_down);
                quotepanel.setVisibility(View.GONE);
            } else {
                isShow = true;
                img.setImageResource(title_arrow_up);
                quotepanel.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Label sets for the three slots, one per chart type; index charts use only two of them and
     * leave the third label empty.
     */
    private String[] stockNames, futureNames, indexNames;
    int title_arrow_up, title_arrow_down;
    /**
     * Palette and arrow drawable ids, filled lazily by getNominalColor for the current style.
     */
    int green, red, unChg, redUpId, greenUpId, redDownId, greenDownId;
    /**
     * Market of the current stock code as returned by checkCodevalid; -1 until a stock code has
     * been set, and needSendOrremoveTcp uses 0, 1 and 2.
     */
    int stockType = -1;

    /**
     * Needs initQuoteView to have run while logged in, since showDatabyType writes to views and
     * label arrays that it creates.
     */
    public void setCode(String code) {
        this.code = code;
        type = ChartCommand.getTypeForChart(code);
        showDatabyType();
    }

    /**
     * Hides or shows the panel and its top divider together; res is a View visibility constant.
     */
    public void showQuotePanel(int res) {
        quotepanel.setVisibility(res);
        line.setVisibility(res);
    }

    /**
     * Looks up all panel views from the inflated layout v and builds the label sets and view
     * groups that later calls rely on.
     */
    public void initQuoteView(View v) {
        quotepanel = v.findViewById(R.id.quote_panel);
        line = v.findViewById(R.id.chart_rt_line);
        quoteLine = v.findViewById(R.id.quote_line);
        btnBg = v.findViewById(R.id.btn_bg);
        img = (ImageView) v.findViewById(R.id.title_img);
        CommonUtils.reSizeView(img, 12, 7);
        // When logged out only the panel, button and divider are found and hidden; the later
        // lookups are skipped, which is why the other methods check isLoginOn as well.
        if (!CommonUtils.isLoginOn) {
            showQuotePanel(View.GONE);
            btnBg.setVisibility(View.GONE);
            quoteLine.setVisibility(View.GONE);
            return;
        }
        quoteLine.setVisibility(View.VISIBLE);
        // The arrow drawable ids come from initColors, which setColor calls, and setColor sets the
        // icon again after choosing them.
        if (!isShow) {
            img.setImageResource(title_arrow_down);
            quotepanel.setVisibility(View.GONE);
        } else {
            img.setImageResource(title_arrow_up);
            quotepanel.setVisibility(View.VISIBLE);
        }
        fieldList.clear();
        fieldStr = CommonUtils.getString(R.string.com_talrotia_chart_quote_url,RequestCommand.RT);
        for (String str : fieldIDs) {
            fieldList.add(str);
        }
        mField.clear();
        mField.add("292");
        // fieldList ends as a fixed-size list backed by fieldIDs; sendRequest and removeRequest
        // pass it as the subscribed field list.
        fieldList = Arrays.asList(fieldIDs);
        String turnover = CommonUtils.getString(R.string.com_talrotia_fid_turnover_short);
        String volume = CommonUtils.getString(R.string.com_talrotia_fid_volume_short);
        String ntr = CommonUtils.getString(R.string.com_talrotia_fid_no_of_tr_short);
        String pre = CommonUtils.getString(R.string.com_talrotia_fid_prem);//prem
        String higMth = CommonUtils.getString(R.string.com_talrotia_fid_onemthhigh_1);
        String lowMth = CommonUtils.getString(R.string.com_talrotia_fid_onemthlow_1);

        String futureV = CommonUtils.getString(R.string.com_talrotia_fid_volume_short_future);
        // Order matches the three slots: stock shows turnover, volume and number of trades;
        // futures show premium, volume and number of trades; index shows the 1-month high and low.
        stockNames = new String[]{turnover,volume, ntr};
        futureNames = new String[]{pre, futureV, ntr};
        indexNames = new String[]{higMth, lowMth, ""};
        if (v != null) {
            nominal = (TransTextView) v.findViewById(R.id.nominal);
            chg = (TransTextView) v.findViewById(R.id.chg);
            chgPer = (TransTextView) v.findViewById(R.id.chg_per);
            high = (TransTextView) v.findViewById(R.id.high);
            low = (TransTextView) v.findViewById(R.id.low);
            highName = (TransTextView) v.findViewById(R.id.high_name);
            lowName = (TransTextView) v.findViewById(R.id.low_name);
            open = (TransTextView) v.findViewById(R.id.open);
            close = (TransTextView) v.findViewById(R.id.close);
            fieldValueTrans = new TransTextView[]{(TransTextView) v.findViewById(R.id.turnover), (TransTextView) v.findViewById(R.id.volume), (TransTextView) v.findViewById(R.id.no_of_tr)};
            fieldNameTrans = new TransTextView[]{(TransTextView) v.findViewById(R.id.name_turnover), (TransTextView) v.findViewById(R.id.name_volume), (TransTextView) v.findViewById(R.id.name_trans)};
            noTransLayout = v.findViewById(R.id.no_Trans_ly);
            arrow = (ImageView) v.findViewById(R.id.arrow);
            CommonUtils.reSizeView(arrow, 13, 13);
            currency = (TransTextView) v.findViewById(R.id.currency);
            btnBg = v.findViewById(R.id.btn_bg);
            chartBg = v.findViewById(R.id.chart_rt_bg);
            btntext = (TransTextView) v.findViewById(R.id.btn_title);
            // nameTrans ends with currency, and valueTrans reuses the already looked-up value
            // views, so one loop in setColor colours each group.
            nameTrans = new TransTextView[]{(TransTextView) v.findViewById(R.id.name_chg), (TransTextView) v.findViewById(R.id.name_chg_per),
                (TransTextView) v.findViewById(R.id.name_close), (TransTextView) v.findViewById(R.id.name_open), fieldNameTrans[0], fieldNameTrans[1], fieldNameTrans[2], currency};
            valueTrans = new TransTextView[]{chg, chgPer, close, open, fieldValueTrans[0], fieldValueTrans[1], fieldValueTrans[2]};
            btnBg.setOnClickListener(mClick);
            img.setOnClickListener(mClick);
        }
    }

    /**
     * Style 0 selects a light background palette and its arrow icons; any other value selects a
     * dark palette.
     */
    private void initColors(int style) {
        if (style == 0) {
            chartRtQuoteBtnBg = Color.rgb(117, 239, 255);
            chartRtQuoteBtnText = Color.rgb(20, 38, 71);

            chartRtLine = Color.rgb(117, 239, 255);
            chartRtBg = Color.rgb(242, 242, 242);
            chartRtText1 = Color.rgb(20, 38, 71);
            chartRtText2 = Color.rgb(0, 0, 0);
            title_arrow_up = R.drawable.com_talrotia_submenu_arrow_up;
            title_arrow_down = R.drawable.com_talrotia_submenu_arrow;
        } else {
            chartRtQuoteBtnBg = Color.rgb(0, 75, 103);
            chartRtQuoteBtnText = Color.rgb(255, 255, 255);

            chartRtLine = Color.rgb(0, 75, 103);
            chartRtBg = Color.rgb(18, 28, 35);
            chartRtText1 = Color.rgb(0, 207, 235);
            chartRtText2 = Color.rgb(255, 255, 255);

            title_arrow_up = R.drawable.com_talrotia_icon_submenu_arrow_up;
            title_arrow_down = R.drawable.com_talrotia_icon_submenu_arrow;
        }
    }


    /**
     * Applies the palette for style to every label, value, divider, button and the panel
     * background, then re-runs the high/low labelling and the nominal colouring so the shown
     * values match the new style.
     */
    public void setColor(int style) {
        if (!CommonUtils.isLoginOn) {
            return;
        }
        initColors(style);
        for (TransTextView tv : nameTrans) {
            tv.setTextColor(chartRtText1);
        }
        for (TransTextView tv : valueTrans) {
            tv.setTextColor(chartRtText2);
        }
        line.setBackgroundColor(chartRtLine);
        quoteLine.setBackgroundColor(chartRtLine);
        btnBg.setBackgroundColor(chartRtQuoteBtnBg);
        btntext.setTextColor(chartRtQuoteBtnText);
        quotepanel.setBackgroundColor(chartRtBg);

        // Recolours the high and low rows from the cached high/low strings, so a style change
        // after data has arrived keeps those labels.
        CommonUtils.handleHigh(highName, R.string.com_talrotia_fid_high, high, highStr, high52, highMth, chartRtText1, chartRtText2);
        CommonUtils.handleLow(lowName, R.string.com_talrotia_fid_low, low, lowStr, low52, lowMth, chartRtText1, chartRtText2);
        // chgPercent is the last formatted change percentage; passing the new style here also
        // refreshes the cached up/down palette.
        int resColor[] = getNominalColor(chgPercent, style);
        if (resColor != null) {
            nominal.setTextColor(resColor[0]);
            arrow.setBackgroundResource(resColor[1]);
            arrow.setVisibility(resColor[2]);
        }
        // Sets the arrow icon again because initColors may just have changed the drawable ids.
        if (!isShow) {

            img.setImageResource(title_arrow_down);
        } else {
            img.setImageResource(title_arrow_up);
        }
    }

    /**
     * Chooses labels and row visibility from the chart type; stock codes also set stockType, which
     * later decides the request route.
     */
    private void showDatabyType() {
        if (!CommonUtils.isLoginOn) {
            return;
        }
        String[] names = null;
        if (type == ChartCommand.ReqTypeOfChart.Stock) {
            names = stockNames;
            // Only stockType 0 shows the trades row; other stock markets hide it.
            stockType = CommonUtils.checkCodevalid(code);
            boolean isShowTra = stockType == 0;
            if (isShowTra) {
                noTransLayout.setVisibility(View.VISIBLE);
            } else {
                noTransLayout.setVisibility(View.GONE);
            }
            currency.setVisibility(View.VISIBLE);
        } else if (type == ChartCommand.ReqTypeOfChart.Index) {
            names = indexNames;
            noTransLayout.setVisibility(View.GONE);
            currency.setVisibility(View.GONE);
        } else {
            names = futureNames;
            noTransLayout.setVisibility(View.VISIBLE);
            currency.setVisibility(View.GONE);
        }

        // names always holds three entries, matching the three label slots.
        for (int i = 0; i < fieldNameTrans.length; i++) {
            fieldNameTrans[i].setText(names[i]);
        }
    }

    /**
     * Empties the visible values and hides the arrow; the cached strings such as turnoverStr stay,
     * so the next update can show them again.
     */
    public void clear() {
        if (!CommonUtils.isLoginOn) {
            return;
        }
        nominal.setText("");
        chg.setText("");
        chgPer.setText("");
        high.setText("");
        low.setText("");
        open.setText("");
        close.setText("");
        currency.setText("");
        for (TransTextView ttv : fieldValueTrans) {
            ttv.setText("");
        }
        arrow.setVisibility(View.GONE);
    }

    /**
     * Clears the panel, then either subscribes over TCP or, when TCP is not allowed, sets the
     * button title from params and sends an HTTP request whose URL is built with params.
     */
    public void sendRequest() {
        if (!CommonUtils.isLoginOn) {
            return;
        }
        clear();
        codes.clear();
        // Must run before params is read below, because it sets params whenever it returns false.
        boolean tcpState = needSendOrremoveTcp();
        if (tcpState) {
            codes.add(code);
            RequestCommand.sendQuoteRequestTcp(codes, fieldList, requestType);
        } else {

            // Any params other than RT or DL leaves the button title unchanged.
            if(RequestCommand.RT.equals(params)){
                btntext.setText(CommonUtils.getString(R.string.com_talrotia_realtime));
            }else if(RequestCommand.DL.equals(params)){
                btntext.setText(CommonUtils.getString(R.string.com_talrotia_dl));
            }
            RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_chart_quote_url,params), code, null, "", false);
        }
    }


    /**
     * Returns true when the code's market allows TCP push. Otherwise it sets params to RT or DL
     * for the HTTP path. For a stock with stockType outside 0 to 2, it returns false and leaves
     * params as it was, which is RT at first.
     */
    private boolean needSendOrremoveTcp() {
        boolean canSendTcp = false;


        if (type == ChartCommand.ReqTypeOfChart.Stock) {// stocks
            // Stock markets follow stockType from checkCodevalid: 0 uses the HK rules, 1 the SH
            // rules and 2 the SZ rules.
            if (stockType == 0) {// hk
                canSendTcp = handleHkRight();
            } else if (stockType == 1) {// sh
                canSendTcp = handleShRight();
            } else if (stockType == 2) {// sz
                canSendTcp = handleSzRight();
            }

        } else if (type == ChartCommand.ReqTypeOfChart.Future) {// futures
            // Futures need both the SS quote type and the future right for TCP; with SS but no
            // right the code falls through to the Bmp check and, failing that, DL.
            if (ConfigurationUtils.isHkQuoteTypeSs() && AuthenticationUtils.isFutureSsRight()) {
                    canSendTcp = true;
            } else if (ConfigurationUtils.isHkQuoteTypeBmp()) {
                params = RequestCommand.RT;
            } else {
                params = RequestCommand.DL;
            }

        } else { // etc
            // Codes that are neither stock nor future are routed by prefix: "CSI." takes the SH
            // rules, "SZSE." the SZ rules, and anything else the HK rules.
            if (code.startsWith("CSI.")) { // sh
                canSendTcp = handleShRight();
            } else if (code.startsWith("SZSE.")) { // sz
                canSendTcp = handleSzRight();
            } else { // hk
                canSendTcp = handleHkRight();
            }
        }

        return canSendTcp;
    }

    /**
     * SS quote type means TCP; Bmp means HTTP with RT; anything else means HTTP with DL.
     */
    private boolean handleHkRight() {
        boolean result = false;
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            result = true;
        } else if (ConfigurationUtils.isHkQuoteTypeBmp()) {
            params = RequestCommand.RT;
        } else {
            params = RequestCommand.DL;
        }

        return result;
    }

    /**
     * Same three-way rule as handleHkRight, using the SH quote type checks.
     */
    private boolean handleShRight() {
        boolean result = false;
        if (ConfigurationUtils.isShQuoteTypeSs()) {
            result = true;
        } else if (ConfigurationUtils.isShQuoteTypeBmp()) {
            params = RequestCommand.RT;
        } else {
            params = RequestCommand.DL;
        }

        return result;
    }

    /**
     * Only two outcomes here: SS gives TCP, and every other configuration gives DL, with no RT
     * case.
     */
    private boolean handleSzRight() {
        boolean result = false;
        if (ConfigurationUtils.isSzQuoteTypeSs()) {
            result = true;
        } else {
            params = RequestCommand.DL;
        }

        return result;
    }

    /**
     * Unsubscribes the codes list filled by the last sendRequest; after an HTTP send that list is
     * empty.
     */
    public void removeRequest() {
        if (!CommonUtils.isLoginOn) {
            return;
        }
        RequestCommand.removeQuoteRequestTcp(codes, fieldList);
    }

    /**
     * Holds at most the current code, added only on the TCP path.
     */
    List<String> codes = new ArrayList<String>();
    List<String> mField = new ArrayList<String>();
    private String requestType = "2";
    /**
     * Path selector for HTTP requests, either RequestCommand.RT or DL, written by the handle*Right
     * helpers.
     */
    private String params = RequestCommand.RT;
    /**
     * Applies one update map for code. Only keys present in the map are read, and results for
     * other codes are ignored. Several formatted values are cached in fields, so the bottom rows
     * combine this map with earlier ones.
     */
    public void setreturnData(String code, Map<String, Object> map) {
        if (!CommonUtils.isLoginOn) {
            return;
        }
        // Change values for SH. and SZ. stocks use 2 decimals and other stocks 3.
        int precision = code.startsWith("SH.") || code.startsWith("SZ.") ? 2 : 3;
        // Drops updates for any code other than the one set by setCode.
        if (code.equals(this.code)) {
            if (map.containsKey("85")) {
                String current = QuoteUtils.getCurrencyFromMap(map, "85");
                currency.setText(current);
            }
            if (map.containsKey("49")) {//close price
                close.setText(formatNominal(map.get("49"), type));
            }
            // For stocks the close view's text is passed along with the price, so "49" is applied
            // first in this method to supply the current close.
            if (map.containsKey("34")) {//current
                nominalStr = formatNominal(map.get("34"), type);
                if (type == ChartCommand.ReqTypeOfChart.Stock) {//stock
                    nominal.setText(QuoteUtils.getNominalText(nominalStr, close.getText()));
                } else {
                    nominal.setText(nominalStr);
                }


            }
            if (map.containsKey("409")) {//premium
                updatePrem(map.get("409") == null ? null : map.get("409").toString());
            }
            // The colour is computed before "%" is appended; getNominalColor strips "+", "%",
            // commas and spaces anyway, so "+1.25%" and "1.25" both read as 1.25.
            if (map.containsKey("36")) {//chg percent
                chgPercent = StringUtil.formatRoundNumber(map.get("36"), 2, true);
                int resColor[] = getNominalColor(chgPercent, style);
                if (resColor != null) {
                    nominal.setTextColor(resColor[0]);
                    arrow.setBackgroundResource(resColor[1]);
                    arrow.setVisibility(resColor[2]);
                }
                if (!TextUtils.isEmpty(chgPercent)) {
                    chgPercent += "%";
                }
                chgPer.setText(chgPercent);
            }
            // Turnover must arrive as a Long because of the cast; it is formatted with formatToKBM
            // and shown later in the stock branch.
            if (map.containsKey("37")) {//turnover
                turnoverStr = StringUtil.formatToKBM((Long) map.get("37"), 2);
            }
            // Futures show volume as a plain whole number, while stocks and indexes use the
            // formatToKBM form with a Long value.
            if (map.containsKey("38")) {//volume
                if (type.equals(ChartCommand.ReqTypeOfChart.Future)) {
                    volumeStr = StringUtil.formatRoundNumber((map.get("38")), 0);
                } else {
                    volumeStr = StringUtil.formatToKBM((Long) map.get("38"), 2);
                }
            }
            if (map.containsKey("39")) {//transactions
                transStr = StringUtil.formatRoundNumber((map.get("39")), 0);
            }
            // Futures format the change like the price, indexes use 2 decimals, and stocks use the
            // precision chosen above.
            if (map.containsKey("40")) {//chg
                String value;
                if (type == ChartCommand.ReqTypeOfChart.Future) {
                    value = formatNominal(map.get("40"), type);
                } else if (type == ChartCommand.ReqTypeOfChart.Index) {
                    value = StringUtil.formatRoundNumber((map.get("40")), 2);
                } else {
                    value = StringUtil.formatRoundNumber((map.get("40")), precision);
                }

                // Positive changes get a leading "+", while negative values keep their own "-" and
                // zero gets no sign.
                if (!TextUtils.isEmpty(value)) {
                    if (Double.parseDouble(value) > 0) {
                        value = "+" + value;
                    }
                }
                chg.setText(value);
            }
            // Set when any high/low source field arrives, so the high and low labels are rebuilt
            // only when one of them changed.
            boolean needUpdateHigLow = false;
            if (map.containsKey("9")) {//1-month high
                highMth = formatNominal(map.get("9"), type);
                needUpdateHigLow = true;
            }
            if (map.containsKey("10")) {//1-month low
                lowMth = formatNominal(map.get("10"), type);
                needUpdateHigLow = true;
            }
            if (map.containsKey("11")) {//52 weeks high
                high52 = QuoteUtils.getStringFromMap(map, "11");
                needUpdateHigLow = true;
            }
            if (map.containsKey("12")) {//52 weeks low
                low52 = QuoteUtils.getStringFromMap(map, "12");
                needUpdateHigLow = true;
            }
            if (map.containsKey("41")) {//high price
                highStr = formatNominal(map.get("41"), type);
                high.setText(highStr);
                needUpdateHigLow = true;
            }
            if (map.containsKey("42")) {//low price
                lowStr = formatNominal(map.get("42"), type);
                low.setText(lowStr);
                needUpdateHigLow = true;
            }
            if (map.containsKey("54")) {//open price
                open.setText(formatNominal(map.get("54"), type));
            }

            // With no high or low price cached, the row goes back to the plain label and default
            // colours instead of calling the CommonUtils handler.
            if (needUpdateHigLow) {
                if (!TextUtils.isEmpty(highStr)) {
                    CommonUtils.handleHigh(highName, R.string.com_talrotia_fid_high, high, highStr, high52, highMth, chartRtText1, chartRtText2);
                } else {
                    high.setTextColor(chartRtText2);
                    highName.setTextColor(chartRtText1);
                    highName.setText(CommonUtils.getString(R.string.com_talrotia_fid_high));
                }
                if (!TextUtils.isEmpty(lowStr)) {
                    CommonUtils.handleLow(lowName, R.string.com_talrotia_fid_low, low, lowStr, low52, lowMth, chartRtText1, chartRtText2);
                } else {
                    low.setTextColor(chartRtText2);
                    lowName.setTextColor(chartRtText1);
                    lowName.setText(CommonUtils.getString(R.string.com_talrotia_fid_low));
                }
            }
            // Bottom rows are rewritten on every update from the cached strings, so a value
            // missing from this map shows its last known text.
            if (type == ChartCommand.ReqTypeOfChart.Stock) {

                fieldValueTrans[0].setTextColor(chartRtText2);
                fieldNameTrans[0].setTextColor(chartRtText1);
                fieldValueTrans[0].setText(turnoverStr);
                fieldValueTrans[1].setText(volumeStr);
                fieldValueTrans[2].setText(transStr);

            } else if (type == ChartCommand.ReqTypeOfChart.Index) {
                fieldValueTrans[0].setTextColor(chartRtText2);
                fieldNameTrans[0].setTextColor(chartRtText1);
                fieldValueTrans[0].setText(highMth);
                fieldValueTrans[1].setText(lowMth);

            } else {

                fieldValueTrans[1].setText(volumeStr);
                fieldValueTrans[2].setText(transStr);
            }
        }
    }

    /**
     * Only acts for futures. It formats the premium and labels it as premium, high or low by its
     * sign. In English a positive value gets a "+", and in other languages the "-" is removed from
     * a negative value, since the label gives the direction. The formatted text is returned.
     */
    private String updatePrem(String data) {
        if (type == ChartCommand.ReqTypeOfChart.Future) {//prem
            data = formatNominal(data, type);
            String pre = CommonUtils.getString(R.string.com_talrotia_future_water_premium);

            int color1 = chartRtText1;
            int color2 = chartRtText2;
            // Empty or zero data keeps the plain premium label and the style's default colours.
            if (!TextUtils.isEmpty(data)) {
                if (Double.parseDouble(data) > 0) {
                    if ("eng".equals(SettingHelper.getLang())) {
                        data = "+" + data;
                    }
                    pre = CommonUtils.getString(R.string.com_talrotia_future_water_high);
                    color2 = color1 = CommonUtils.getColorByUpDown(true);

                } else if (Double.parseDouble(data) < 0) {
                    // A value such as "-12" shows as "12" when the language is not "eng".
                    if (!"eng".equals(SettingHelper.getLang())) {
                        data = data.replace("-", "");
                    }
                    pre = CommonUtils.getString(R.string.com_talrotia_future_water_low);
                    color2 = color1 = CommonUtils.getColorByUpDown(false);
                }
            }
            fieldNameTrans[0].setTextColor(color1);
            fieldValueTrans[0].setTextColor(color2);
            fieldNameTrans[0].setText(pre);
            fieldValueTrans[0].setText(data);
        }
        return data;
    }

    /**
     * Returns "" for null; otherwise the number of decimals depends on the chart type and, for
     * stocks and futures, on the code.
     */
    private String formatNominal(Object data, ChartCommand.ReqTypeOfChart type) {
        if (data == null)
            return "";
        if (type == ChartCommand.ReqTypeOfChart.Stock) {
            // Stock prices above 999.999 always use 2 decimals, such as 1000.5; lower prices use 2
            // for SH. and SZ. codes and 3 for others.
            if (new Double(data.toString()) > 999.999) {
                return StringUtil.formatRoundNumber(data, 2);
            } else if (code.startsWith("SH.") || code.startsWith("SZ.")) {
                return StringUtil.formatRoundNumber(data, 2);
            } else {
                return StringUtil.formatRoundNumber(data, 3);
            }
        } else if (type == ChartCommand.ReqTypeOfChart.Future) {
            // Futures decimals by code prefix: VHS 2, CHH 1, CUS or CU1 4, and 0 for any other
            // prefix.
            if (code.startsWith("VHS"))
                return StringUtil.formatRoundNumber(data, 2);
            else if (code.startsWith("CHH"))
                return StringUtil.formatRoundNumber(data, 1);
            else if (code.startsWith("CUS") || code.startsWith("CU1"))
                return StringUtil.formatRoundNumber(data, 4);
            return StringUtil.formatRoundNumber(data, 0);
        } else {
            return StringUtil.formatRoundNumber(data, 2);
        }
    }

    private ChartCommand.ReqTypeOfChart type;
    private String code;
    private int style = -1;

    public void setChart(TiChart chart) {
        this.chart = chart;
    }

    /**
     * Returns the nominal text colour, the arrow drawable id and the arrow visibility, where 0 is
     * View.VISIBLE and 4 is View.INVISIBLE.
     */
    private int[] getNominalColor(String value, int style) {
        int color[] = new int[3];
        // The palette is rebuilt only when style changes; the style field starts at -1.
        // setreturnData passes that stored style, so it reuses the palette setColor last chose.
        if (this.style != style) {
            this.style = style;
            if (style == 0) {
                green = Color.rgb(0, 161, 75);
                red = Color.rgb(237, 28, 36);
                unChg = Color.rgb(0, 0, 0);

                redUpId = R.drawable.com_talrotia_classic_up_red;
                redDownId = R.drawable.com_talrotia_classic_down_red;
                greenUpId = R.drawable.com_talrotia_classic_up_green;
                greenDownId = R.drawable.com_talrotia_classic_down_green;
            } else {
                green = Color.rgb(38, 198, 38);
                red = Color.rgb(249, 56, 56);
                unChg = Color.rgb(255, 255, 255);

                redUpId = R.drawable.com_talrotia_dark_up_red;
                redDownId = R.drawable.com_talrotia_dark_down_red;
                greenUpId = R.drawable.com_talrotia_dark_up_green;
                greenDownId = R.drawable.com_talrotia_dark_down_green;
            }
        }
        // With no value the arrow is invisible but keeps its space, and the text uses the
        // unchanged colour.
        if (TextUtils.isEmpty(value)) {
            color[0] = unChg;
            color[1] = redDownId;
            color[2] = 4;
            return color;
        }
        // The character class removes "+", spaces, "%" and commas before parsing, so "+1,234.5%"
        // parses as 1234.5.
        Double perpareValue = Double.parseDouble(value.toString().replaceAll("[+ % ,]", ""));
        // upDownColor 0 shows rises in red with the red up arrow and falls in green; any other
        // setting swaps the colours.
        if (SettingHelper.upDownColor == 0) {
            if (perpareValue > 0) {
                color[0] = red;
                color[1] = redUpId;
                color[2] = 0;
            } else if (perpareValue < 0) {
                color[0] = green;
                color[1] = greenDownId;
                color[2] = 0;
            } else {
                color[0] = unChg;
                color[1] = redDownId;
                color[2] = 4;
            }
        } else {
            if (perpareValue > 0) {
                color[0] = green;
                color[1] = greenUpId;
                color[2] = 0;
            } else if (perpareValue < 0) {
                color[0] = red;
                color[1] = redDownId;
                color[2] = 0;
            } else {
                color[0] = unChg;
                color[1] = redDownId;
                color[2] = 4;
            }
        }
        return color;
    }
}
