/*
 * Builds a dashboard panel with live quote rows for HSIS.HSI (with turnover taken from HSIS.AOI),
 * a future contract and CSI.000001, plus small intraday charts drawn as view backgrounds. Behavior
 * splits on CommonUtils.isMQ(): MQ mode shows the future row and one chart, while other modes hide
 * the future row and add a CSI.000001 chart and a refresh-time note fed by a separate BMP request.
 * sendRequest subscribes quotes and loads chart history. handleQuoteStruct turns each incoming
 * quote into formatted text in the map it is given (the shape handleUI reads) or into chart
 * updates. removeRequest undoes the subscriptions for whichever mode is active.
 */
package com.talrotia.library.mq.dashboard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.RefreshContentFragment.TimeCallBack;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.mq.chart.ChartModel;
import com.talrotia.library.mq.future.FutureDataStruct;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DashBoardIndexSsFM extends CommonTimerRunRefreshSsFrag {

    /**
     * Root of the inflated layout; initView looks up every child view from it, so it must be set
     * before initView runs.
     */
    private View view;
    private TransTextView hsis_market, fhsi_tv, csi_tv, time_remark2, fhsi_prem;
    private TransTextView hsis_nominal, hsis_chg, hsis_chg_per, hsis_hilo, hsis_tv;
    private TransTextView fhsi_nominal, fhsi_chg, fhsi_chg_per, fhsi_hilo;
    private TransTextView csi_market, csi_nominal, csi_chg, csi_chg_per, csi_hilo;
    private ImageView hsis_arrow, fhsi_arrow, csi_arrow;
    /**
     * Future product prefix chosen from the market status, "HSI" for the day market and "HS1"
     * otherwise; it is the key into FutureUtil.getFutureMap().
     */
    private String hsiStr = "";
    /**
     * Full code of the future contract currently subscribed, built as prefix + "." + first
     * contract entry; empty until the first "HSI" status quote arrives.
     */
    private String futureHsiCode = "";
    /**
     * Keeps the latest formatted 41 and 42 values across updates, so the low-high text can be
     * rebuilt when a quote carries only one of the two fields.
     */
    private HashMap<String, Object> hsisMap = new HashMap<String, Object>();
    private HashMap<String, Object> csiMap = new HashMap<String, Object>();
    private HashMap<String, Object> fhsiMap = new HashMap<String, Object>();

    /**
     * Chart state for HSIS.HSI; it also holds the buffer of streaming updates that arrive before
     * history has loaded.
     */
    private ChartModel chartModel1;
    /**
     * Chart state for CSI.000001, created only outside MQ mode, so it stays null in MQ mode.
     */
    private ChartModel chartModel2;
    /**
     * Drawable that paints the HSIS.HSI chart as the background of chartView1; indexChart2 is
     * created only outside MQ mode.
     */
    private SmallChartForIndex indexChart1;
    private SmallChartForIndex indexChart2;
    private View chartView1;
    private View chartView2;
    /**
     * Height passed to CommonUtils.reSizeView for the index layout.
     */
    private static final int INDEX_HEIGHT = 170;
    /**
     * Set in onCreateView to the most recently created fragment.
     */
    public static DashBoardIndexSsFM instance;
    /**
     * Market status parsed from field 292 of the "HSI" quote; handleUI compares it with
     * FutureUtil.DAY_MARKET to decide whether the future label gets a trailing "*".
     */
    private int marketStatus;
    private View futureLy;
    TradingTimeInfo timeInfo1;
    TradingTimeInfo timeInfo2;


    /**
     * Quote subscriptions are sent first. Each chart's data and previous close are then cleared,
     * so a refresh never draws stale lines while new history loads. The second chart is built
     * under the same isMQ check that initView uses to create indexChart2.
     */
    @Override
    public void sendRequest() {
        sendHengShengRequset();
        chartModel1 = new ChartModel();
        chartModel1.setCode("HSIS.HSI");
        chartModel1.setInterval("I5");
        timeInfo1 = ChartDataFormatter.getTimeInfo("HSIS.HSI");
        indexChart1.setChartData(null);
        indexChart1.setPrevClose(null);
        sendChartData("HSIS.HSI", true, chartModel1, timeInfo1, indexChart1, chartView1);

        if(!CommonUtils.isMQ()){
            chartModel2 = new ChartModel();
            chartModel2.setCode("CSI.000001");
            chartModel2.setInterval("I5A");

            timeInfo2 = ChartDataFormatter.getTimeInfo("CSI.000001");
            indexChart2.setChartData(null);
            indexChart2.setPrevClose(null);
            sendChartData("CSI.000001",true,chartModel2,timeInfo2,indexChart2,chartView2);
        }

    }

    /**
     * Stores the static instance before building the views. initView must run before setOnclick
     * because setOnclick attaches listeners to the title views that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.com_talrotia_dashboard_index_frag, null);
        instance = this;
        initView();
        setOnclick();
        return createView(view);
    }

    /**
     * Finds all views and sets up the mode split. In MQ mode the future block is shown and the
     * second chart is hidden and never created. Otherwise the future block is hidden and the
     * CSI.000001 chart is built and made clickable.
     */
    private void initView() {
        LinearLayout index_layout = (LinearLayout) view.findViewById(R.id.index_layout);
        CommonUtils.reSizeView(index_layout,ViewGroup.LayoutParams.MATCH_PARENT,INDEX_HEIGHT);
        hsis_tv = (TransTextView) view.findViewById(R.id.hsis_tv);
        fhsi_tv = (TransTextView) view.findViewById(R.id.fhsi_tv);
        csi_tv = (TransTextView) view.findViewById(R.id.csi_tv);

        futureLy = view.findViewById(R.id.future_ly);
        chartView2 = view.findViewById(R.id.draw_chart2);
        if(CommonUtils.isMQ()){
            futureLy.setVisibility(View.VISIBLE);
            chartView2.setVisibility(View.GONE);
        }else{
            futureLy.setVisibility(View.GONE);
            chartView2.setVisibility(View.VISIBLE);
            // setLayerType exists only from API level 11. A software layer turns off hardware
            // acceleration for this view while the chart drawable paints it.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                chartView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            indexChart2 = new SmallChartForIndex();
            // The chart drawable becomes the view's background, so invalidating chartView2
            // repaints the chart.
            CommonUtils.setBackgroundDrawable(chartView2,indexChart2);
            chartView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.setGAevent("Click", "Home_click");
                    CommonUtils.isClick = true;
                    CommonUtils.jumpToChartPage(CommonUtils.curActivity, "CSI.000001", "I5A");
                }
            });
        }

        // The HSIS.HSI chart exists in both modes; a click opens the full chart page with the same
        // code and interval ("I5") that sendRequest uses for chartModel1.
        chartView1 = view.findViewById(R.id.draw_chart);

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            chartView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        indexChart1 = new SmallChartForIndex();
        CommonUtils.setBackgroundDrawable(chartView1,indexChart1);
        chartView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click", "Home_click");
                CommonUtils.isClick = true;
                CommonUtils.jumpToChartPage(CommonUtils.curActivity, "HSIS.HSI", "I5");
            }
        });

        // In touch mode requestFocus only succeeds on views that are focusable in touch mode, so
        // both flags are set before the request.
        index_layout.setFocusable(true);
        index_layout.setFocusableInTouchMode(true);
        index_layout.requestFocus();

        hsis_market = (TransTextView) view.findViewById(R.id.hsis_market);
        hsis_nominal = (TransTextView) view.findViewById(R.id.hsis_nominal);
        hsis_chg = (TransTextView) view.findViewById(R.id.hsis_chg);
        hsis_chg_per = (TransTextView) view.findViewById(R.id.hsis_chg_per);
        hsis_hilo = (TransTextView) view.findViewById(R.id.hsis_hilo);
        hsis_arrow = (ImageView) view.findViewById(R.id.hsis_arrow);
        fhsi_nominal = (TransTextView) view.findViewById(R.id.fhsi_nominal);
        fhsi_chg = (TransTextView) view.findViewById(R.id.fhsi_chg);
        fhsi_chg_per = (TransTextView) view.findViewById(R.id.fhsi_chg_per);
        fhsi_hilo = (TransTextView) view.findViewById(R.id.fhsi_hilo);
        fhsi_prem = (TransTextView) view.findViewById(R.id.fhsi_prem);
        fhsi_arrow = (ImageView) view.findViewById(R.id.fhsi_arrow);
        csi_market = (TransTextView) view.findViewById(R.id.csi_market);
        csi_nominal = (TransTextView) view.findViewById(R.id.csi_nominal);
        csi_chg = (TransTextView) view.findViewById(R.id.csi_chg);
        csi_chg_per = (TransTextView) view.findViewById(R.id.csi_chg_per);
        csi_hilo = (TransTextView) view.findViewById(R.id.csi_hilo);
        csi_arrow = (ImageView) view.findViewById(R.id.csi_arrow);
        CommonUtils.reSizeView(hsis_arrow, 7 + 10, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtils.reSizeView(fhsi_arrow, 7 + 10, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtils.reSizeView(csi_arrow, 7 + 10, ViewGroup.LayoutParams.MATCH_PARENT);
        time_remark2 = (TransTextView) view.findViewById(R.id.time2);

        // The refresh-time note is filled only by the BMP callback, which runs only outside MQ
        // mode, so MQ mode hides it.
        if (CommonUtils.isMQ() ) {
            time_remark2.setVisibility(View.GONE);
        } else {
            time_remark2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each title jumps to a main-menu child. Only the CSI.000001 title passes type 2, which also
     * sets CommonUtils.mJumpPosition to 1 before the menu changes.
     */
    private void setOnclick() {
        ClickEvent((View)hsis_tv, 80, 0, 0);
        ClickEvent((View)fhsi_tv, 60, 0, 0);
        ClickEvent((View)csi_tv, 80, 0, 2);

    }

    /**
     * Parameters are final so the anonymous listener can read them when a click happens later.
     */
    private void ClickEvent(View view, final int menuId, final int childIndex, final int type) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click", "Home_click");
                if (type == 2) {
                    CommonUtils.mJumpPosition = 1;
                }
                ModuleManager.changeMainMenuByChild(menuId, childIndex);
            }
        });
    }

    /**
     * Field ids requested for every index code; initData turns them into the inherited fieldList
     * each time a request is sent.
     */
    private String[] FieldList = new String[]{"36", "40", "36", "34", "41", "42", "49","409","37"};
    private List<String> marketStatusFidList = new ArrayList<>();
    /**
     * The single field requested for the "HSI" code; handleQuoteStruct reads it as the market
     * status.
     */
    private String[] marketStatusFids = new String[]{"292"};
    /**
     * Codes subscribed over TCP outside MQ mode. CSI.000001 is left out here because that mode
     * fetches it through the BMP request instead.
     */
    private List<String> tempCodeList = new ArrayList<>();
    /**
     * initData runs first so the code and field lists are rebuilt before any subscription uses
     * them. MQ mode subscribes the "HSI" market status plus all three index codes over TCP. Other
     * modes subscribe two codes over TCP and fetch CSI.000001 through the BMP request.
     */
    private void sendHengShengRequset() {
        initData();
        if (CommonUtils.isMQ() ) {
            RequestCommand.sendQuoteRequestTcp("HSI", marketStatusFidList, commandType);
            RequestCommand.sendQuoteRequestTcp(codes, fieldList, commandType);
        } else {
            RequestCommand.sendQuoteRequestTcp(tempCodeList, fieldList, commandType);
            RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {
                @Override
                public void handleTime(String[] times) {
                    // A BMP response ends the refresh: the loading indicator is hidden,
                    // isRefreshing is cleared and the note shows the refresh time taken from the
                    // returned times for "SH".
                    setLoadingVisibility(false);
                    isRefreshing = false;
                    time_remark2.setText(CommonUtils.getString(R.string.com_talrotia_tip_dashboard_index_csi) + QuoteUtils.getAllRefreshTime(times, "SH"));
                }

                // A failed BMP request changes nothing on screen, so the loading state is left as
                // it is.
                @Override
                public void errorResponse() {
                }
            }, CommonUtils.getString(R.string.com_talrotia_dashboard_index_block_url, RequestCommand.DL), "CSI.000001", "");
        }
    }

    /**
     * fieldList is cleared and then replaced by a new list, so the clear affects only the old list
     * object. codes is rebuilt to the three fixed index codes, which drops any future contract
     * code; handleQuoteStruct adds it back when the next "HSI" status arrives.
     */
    private void initData() {
        fieldList.clear();
        codes.clear();

        fieldList = QuoteUtils.convertArrayToList(FieldList);
        marketStatusFidList = QuoteUtils.convertArrayToList(marketStatusFids);


        codes.add("HSIS.HSI");
        codes.add("HSIS.AOI");
        codes.add("CSI.000001");
        tempCodeList.clear();
        tempCodeList.add("HSIS.HSI");
        tempCodeList.add("HSIS.AOI");
    }


    /**
     * Mirrors sendHengShengRequset for the active mode. In MQ mode the current future contract
     * code sits in codes, so it is unsubscribed with them. Chart streams are unsubscribed only for
     * models that sendRequest created.
     */
    @Override
    public void removeRequest() {
        super.removeRequest();
        if (CommonUtils.isMQ()) {
            RequestCommand.removeQuoteRequestTcp(codes, fieldList);
            RequestCommand.removeQuoteRequestTcp("HSI", marketStatusFidList);
        } else {
            RequestCommand.removeQuoteRequestTcp(tempCodeList,fieldList);
        }
        if (chartModel1 != null) {
            ChartCommand.unsubscribeSSData(chartModel1.getCode(), chartModel1.getInterval());
        }

        if (!CommonUtils.isMQ() && chartModel2 != null){
            ChartCommand.unsubscribeSSData(chartModel2.getCode(), chartModel2.getInterval());
        }
    }


    /**
     * Turns raw field values from valueMap into display strings and stores them under map[code],
     * creating that inner map on first use. A field whose value is null is stored as "", except
     * field 37, which becomes "0"; handleUI later parses 37 with Long.parseLong, so "0" hides the
     * turnover row instead of failing. Index prices use 2 decimals and field 49 uses 3; the future
     * contract uses 0 decimals.
     */
    public void setReturnData(String code, Map<String, Object> valueMap, HashMap<String, Object> map) {
        String str = "";
        if (!map.containsKey(code)) {
            map.put(code, new HashMap<String, Object>());
        }
        HashMap<String, Object> handleMap = (HashMap<String, Object>) map.get(code);
        // The HSIS.AOI row supplies only field 37, which handleUI shows as the turnover text on
        // the HSIS.HSI row.
        if ("HSIS.AOI".equals(code) && valueMap.containsKey("37")) {
            str = (valueMap.get("37") == null ? 0 : valueMap.get("37")).toString();
            handleMap.put("37", str);
        }else if ("HSIS.HSI".equals(code)) {
            if (valueMap.containsKey("36")) {
                // The percentage is wrapped here, so if the formatted value is 1.23 the stored
                // text is "(1.23%)" and handleUI sets it unchanged.
                str = (valueMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(valueMap.get("36"), 2, true) + "%)");
                handleMap.put("36", str);
            }
            if (valueMap.containsKey("34")) {
                str = (valueMap.get("34") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("34"), 2));
                handleMap.put("34", str);
            }

            if (valueMap.containsKey("40")) {
                str = (valueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("40"), 2, true));
                handleMap.put("40", str);
            }
            if (valueMap.containsKey("41")) {
                str = (valueMap.get("41") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("41"), 2));
                // The value is also copied into hsisMap, which persists across calls, because
                // handleUI reads both 41 and 42 from hsisMap whenever either one arrives.
                hsisMap.put("41", str);
                handleMap.put("41", str);
            }
            if (valueMap.containsKey("42")) {
                str = (valueMap.get("42") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("42"), 2));
                hsisMap.put("42", str);
                handleMap.put("42", str);
            }
            if (valueMap.containsKey("49")) {
                str = (valueMap.get("49") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("49"), 3));
                handleMap.put("49", str);
            }
        } else if ("CSI.000001".equals(code)) {
            if (valueMap.containsKey("37")) {
                str = (valueMap.get("37") == null ? 0 : valueMap.get("37")).toString();
                handleMap.put("37", str);
            }
            if (valueMap.containsKey("36")) {
                str = (valueMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(valueMap.get("36"), 2, true) + "%)");
                handleMap.put("36", str);
            }
            if (valueMap.containsKey("34")) {
                str = (valueMap.get("34") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("34"), 2));
                handleMap.put("34", str);
            }

            if (valueMap.containsKey("40")) {
                str = (valueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("40"), 2, true));
                handleMap.put("40", str);
            }
            if (valueMap.containsKey("41")) {
                str = (valueMap.get("41") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("41"), 2));
                csiMap.put("41", str);
                handleMap.put("41", str);
            }
            if (valueMap.containsKey("42")){
                str = (valueMap.get("42") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("42"), 2));
                csiMap.put("42", str);
                handleMap.put("42", str);
            }
            if (valueMap.containsKey("49")){
                str = (valueMap.get("49") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("49"), 3));
                csiMap.put("49", str);
                handleMap.put("49", str);
            }
        } else if (code.contains(futureHsiCode) && CommonUtils.isMQ()) {
            if (valueMap.containsKey("36")) {
                str = (valueMap.get("36") == null ? "" : "(" + StringUtil.formatRoundNumber(valueMap.get("36"), 2, true) + "%)");
                handleMap.put("36", str);
            }
            if (valueMap.containsKey("34")) {
                str = (valueMap.get("34") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("34"), 0));
                handleMap.put("34", str);
            }
            if (valueMap.containsKey("40")) {
                str = (valueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("40"), 0, true));
                handleMap.put("40", str);
            }
            if (valueMap.containsKey("41")) {
                str = (valueMap.get("41") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("41"), 0));
                fhsiMap.put("41", str);
                handleMap.put("41", str);
            }
            if (valueMap.containsKey("42")){
                str = (valueMap.get("42") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("42"), 0));
                fhsiMap.put("42", str);
                handleMap.put("42", str);
            }
            if (valueMap.containsKey("409")){
                str = (valueMap.get("409") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("409"), 0,true));
                handleMap.put("409", str);
            }
        }
    }

    /**
     * Streaming chart data is subscribed only for HSIS.HSI, and only when logged in with
     * commandType "2"; this matches handleQuoteStruct, which applies live updates only to
     * chartModel1. With reload set, the update buffer is emptied and up to 200 history points are
     * fetched on a background thread.
     */
    private void sendChartData(final String code, boolean reload, final ChartModel chartModel, final TradingTimeInfo timeInfo, final SmallChartForIndex indexChart, final View chartView) {
        if (CommonUtils.isLoginOn && commandType == "2" && code.equals("HSIS.HSI")) {
            ChartCommand.subscribeSSData(code, chartModel.getInterval(),"0");
        }
        if(reload){
            // Cleared before the fetch so that only streaming updates that arrive during this load
            // get replayed onto the new history.
            chartModel.ssDataBeforHistory.clear();
            new Thread() {
                public void run() {
                    if (chartView == null)
                        return;
                    ChartCommand.sendGetDataChart_New(new ChartListener() {
                        @Override
                        public void handleChartData(List<String> mFilterList) {
                            OriginalData data = ChartDataFormatter.createChartDataLine(code,mFilterList,chartModel.getInterval());
                            // When logged in and no history comes back, an empty data set with
                            // empty lists is used instead. Live updates then have a target to
                            // merge into, and handleQuoteStruct stops buffering once getChartData
                            // is non-null.
                            if (CommonUtils.isLoginOn && data == null){
                                data = new OriginalData();
                                data.setTimeList(new ArrayList<>());
                                data.setOpenList(new ArrayList<>());
                                data.setHighList(new ArrayList<>());
                                data.setLowList(new ArrayList<>());
                                data.setCloseList(new ArrayList<>());
                                data.setVolumeList(new ArrayList<>());
                            }
                            chartModel.setChartData(data);
                            // Locks the model that handleQuoteStruct also locks when it buffers.
                            // Updates that arrived before history are replayed in arrival order
                            // with time checking on, after httpLastTime is set to the newest
                            // history time, and the buffer is emptied so nothing is applied twice.
                            synchronized (chartModel) {
                                if (!chartModel.ssDataBeforHistory.isEmpty()) {
                                    if (data != null) {
                                        ChartDataFormatter.httpLastTime = data.getMaxTime();
                                    }
                                    int size = chartModel.ssDataBeforHistory.size();
                                    for (int i = 0; i < size; i++) {
                                        updateDataForChart(code, chartModel.ssDataBeforHistory.get(i), chartModel, timeInfo, indexChart, chartView,true);
                                    }
                                    chartModel.ssDataBeforHistory.clear();
                                }
                            }
                            final OriginalData finalData = data;
                            // The chart drawable and view are touched on the handler's thread,
                            // because this callback may run off the main thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    indexChart.setTimeInfo(timeInfo);
                                    indexChart.setChartData(finalData);
                                    chartView.invalidate();
                                }
                            });

                        }
                    },null, code, chartModel.getInterval(), "CLOSE", ChartCommand.ReqTypeOfChart.Index, true,200);
                }
            }.start();
        }
    }


    /**
     * Merges one streaming update into the model's existing data through ChartDataFormatter, with
     * checkTime on for replayed buffered updates and off for live ones. If the model has no data
     * yet, nothing is drawn. Only the invalidate is posted to mHandler; setChartData runs on the
     * calling thread.
     */
    public void updateDataForChart(String code, Map<String, Object> update, ChartModel chartModel, TradingTimeInfo timeInfo,SmallChartForIndex indexChart, final View chartView ,boolean checkTime) {
        OriginalData data = chartModel.getChartData();
        ChartDataFormatter.setReturnCodeDataForMinuteLine(update, chartModel.getInterval(), code, data,checkTime);
        if (data != null) {
            indexChart.setChartData(data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    chartView.invalidate();
                }
            });
        }
    }


    /**
     * Walks the map of code to formatted values and writes each entry into its row. The "HSI"
     * entry is put with a null value by handleQuoteStruct, so its branch does not read valueMap
     * and only relabels the future title.
     */
    @Override
    public void handleUI(HashMap<String, Object> map) {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String code = entry.getKey();
            HashMap<String, Object> valueMap = (HashMap<String, Object>) entry.getValue();
            if ("HSIS.HSI".equals(code)) {
                if (valueMap.containsKey("40")) {
                    // The returned array is read as a text color, an arrow drawable and a
                    // visibility value, all derived from the change text in field 40.
                    Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, (String) valueMap.get("40"));
                    hsis_nominal.setTextColor((Integer) objects[0]);
                    hsis_chg.setTextColor((Integer) objects[0]);
                    hsis_chg_per.setTextColor((Integer) objects[0]);
                    hsis_arrow.setImageDrawable((Drawable) objects[1]);
                    hsis_arrow.setVisibility((Integer) objects[2]);
                    hsis_chg.setText((String) valueMap.get("40"));
                }

                if (valueMap.containsKey("36")) {
                    hsis_chg_per.setText(((String)valueMap.get("36")).toString());
                }
                if (valueMap.containsKey("34")) {
                    hsis_nominal.setText((String)valueMap.get("34"));
                }

                if (valueMap.containsKey("41") || valueMap.containsKey("42")) {
                    // Uses the persisted hsisMap, not valueMap, so a quote carrying only field 41
                    // still shows the last known 42 beside it.
                    hsis_hilo.setText(CommonUtils.getLow_High(hsisMap.get("42").toString(), hsisMap.get("41").toString()));
                }

                if (valueMap.containsKey("49")) {
                    String prev = (String)valueMap.get("49");
                    // The chart is updated and redrawn only when the parsed previous close differs
                    // from the one it holds, and redrawn only once chart data exists, so repeated
                    // identical quotes do not repaint.
                    if (StringUtil.parseDouble(prev) != indexChart1.getPrevClose()){
                        indexChart1.setPrevClose(prev);
                        if (indexChart1.getChartData() != null){
                            chartView1.invalidate();
                        }
                    }
                }
            } else if (futureHsiCode.equals(code) &&  CommonUtils.isMQ()){
                if (valueMap.containsKey("40")) {
                    Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, (String) valueMap.get("40"));
                    fhsi_nominal.setTextColor((Integer) objects[0]);
                    fhsi_chg.setTextColor((Integer) objects[0]);
                    fhsi_chg_per.setTextColor((Integer) objects[0]);
                    fhsi_arrow.setImageDrawable((Drawable) objects[1]);
                    fhsi_arrow.setVisibility((Integer) objects[2]);
                    fhsi_chg.setText((String) valueMap.get("40"));
                }
                if (valueMap.containsKey("36")) {
                    fhsi_chg_per.setText((String) valueMap.get("36"));
                }
                if (valueMap.containsKey("34")) {
                    fhsi_nominal.setText((String) valueMap.get("34"));
                }
                if (valueMap.containsKey("41") || valueMap.containsKey("42")) {
                    fhsi_hilo.setText(CommonUtils.getLow_High(fhsiMap.get("42").toString(), fhsiMap.get("41").toString()));
                }
                FutureDataStruct dataStruct = null;
                // dataStruct is built only when the future code contains "HSI" or "HS1", and here
                // it serves only as the condition for showing the premium.
                if (futureHsiCode.contains("HSI")) {
                    dataStruct = new FutureDataStruct(true, futureHsiCode);
                } else if (futureHsiCode.contains("HS1")) {
                    dataStruct = new FutureDataStruct(false, futureHsiCode);
                }
                if (dataStruct != null && valueMap.containsKey("409")) {
                    String premium = ((String)valueMap.get("409")).toString();
                    if(premium != null && !TextUtils.isEmpty(premium)){
                        Object[] arr = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, "" + premium);
                        // English keeps the sign on the premium. Other languages strip "+" or "-"
                        // so that the high or low label alone shows the direction. For example,
                        // "-12" becomes the low label followed by " 12"; a zero premium uses the
                        // premium label with the value unchanged.
                        if ("eng".equals(SettingHelper.getLang())) {
                            if (  StringUtil.parseDouble(premium) > 0){
                                fhsi_prem.setText( CommonUtils.getString(R.string.com_talrotia_future_water_high)+ " "+premium);
                            }else if(  StringUtil.parseDouble(premium) == 0){
                                fhsi_prem.setText( CommonUtils.getString(R.string.com_talrotia_future_water_premium)+ " "+premium);
                            }else{
                                fhsi_prem.setText(CommonUtils.getString(R.string.com_talrotia_future_water_low)+ " "+premium);
                            }
                        } else {
                            if (  StringUtil.parseDouble(premium) > 0){
                                fhsi_prem.setText( CommonUtils.getString(R.string.com_talrotia_future_water_high)+ " "+premium.replace("+", ""));
                            }else if(  StringUtil.parseDouble(premium) == 0){
                                fhsi_prem.setText( CommonUtils.getString(R.string.com_talrotia_future_water_premium)+ " "+premium);
                            }else{
                                fhsi_prem.setText( CommonUtils.getString(R.string.com_talrotia_future_water_low)+ " "+premium.replace("-",""));
                            }
                        }
                        fhsi_prem.setTextColor((Integer)arr[0]);
                    }
                }
            } else if ("CSI.000001".equals(code)) {
                if (valueMap.containsKey("37")) {
                    // Field 37 is always a digit string here because setReturnData stores "0" for
                    // a null value. A turnover of 0 hides the row, but its text is still updated.
                    Long tra = Long.parseLong((String) valueMap.get("37"));
                    if (tra > 0) {
                        csi_market.setVisibility(View.VISIBLE);
                    } else {
                        csi_market.setVisibility(View.GONE);
                    }

                    if (SettingHelper.globalLan == SettingHelper.ENG) {
                        csi_market.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_turnover) + " " + StringUtil.formatToKBM(tra, 2));
                    } else {
                        csi_market.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_turnover) + " " + StringUtil.formatToChineseUnit(tra, 2));
                    }
                }
                if (valueMap.containsKey("40")) {
                    Object[] objects = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, (String) valueMap.get("40"));
                    csi_nominal.setTextColor((Integer) objects[0]);
                    csi_chg.setTextColor((Integer) objects[0]);
                    csi_chg_per.setTextColor((Integer) objects[0]);
                    csi_arrow.setImageDrawable((Drawable) objects[1]);
                    csi_arrow.setVisibility((Integer) objects[2]);
                    csi_chg.setText((String) valueMap.get("40"));
                }
                if (valueMap.containsKey("36")) {
                    csi_chg_per.setText((String) valueMap.get("36"));
                }
                if (valueMap.containsKey("34")) {
                    csi_nominal.setText((String) valueMap.get("34"));
                }
                // setReturnData never stores null, so this test behaves like containsKey. The text
                // is built from csiMap, which keeps both bounds across updates.
                if (valueMap.get("41") != null || valueMap.get("42") != null) {
                    csi_hilo.setText(CommonUtils.getLow_High(csiMap.get("42").toString(), csiMap.get("41").toString()));
                }
                if (valueMap.containsKey("49")) {
                    String prev = (String)valueMap.get("49");
                    // indexChart2 is null in MQ mode, where CSI.000001 quotes still arrive but
                    // there is no chart to update.
                    if (indexChart2 != null && StringUtil.parseDouble(prev) != indexChart2.getPrevClose()){
                        indexChart2.setPrevClose(prev);
                        if (indexChart2.getChartData() != null){
                            chartView2.invalidate();
                        }
                    }
                }
            }  else if ("HSIS.AOI".equals(code)) {
                if (valueMap.containsKey("37")) {
                    Long tra = Long.parseLong((String) valueMap.get("37"));
                    if (tra > 0) {
                        hsis_market.setVisibility(View.VISIBLE);
                    } else {
                        hsis_market.setVisibility(View.GONE);
                    }

                    if (SettingHelper.globalLan == SettingHelper.ENG) {
                        hsis_market.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_turnover) + " " + StringUtil.formatToKBM(tra, 2));
                    } else {
                        hsis_market.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_turnover) + " " + StringUtil.formatToChineseUnit(tra, 2));
                    }
                }
            }else if ("HSI".equals(code)){
                if (marketStatus == FutureUtil.DAY_MARKET) {
                    fhsi_tv.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_Hang_Sheng_future));
                }else{
                    fhsi_tv.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_Hang_Sheng_future) + "*");
                }
            }
        }
    }


    /**
     * Receives one quote. An "HSI" quote carries the market status and switches the subscribed
     * future contract. Quotes for codes in codes are formatted into map and flag a UI refresh. A
     * quote for chartModel1's code that carries a key equal to its interval name is a chart
     * update.
     */
    @Override
    public void handleQuoteStruct(QuoteStruct qs, HashMap<String, Object> map) {
        String code = qs.getCode();
        Map<String, Object> valueMap = qs.getFieldValueMap();
        if ("HSI".equals(code)) {
            // The old contract is unsubscribed only if it is still in codes; after initData has
            // rebuilt codes, it is no longer there.
            if (!TextUtils.isEmpty(futureHsiCode)) {
                if (codes.contains(futureHsiCode)) {
                    codes.remove(futureHsiCode);
                    RequestCommand.removeQuoteRequestTcp(futureHsiCode, fieldList);//将旧的code的数据请求移除
                }
            }
            // A missing or unparsable status becomes 0, which selects "HS1" unless
            // FutureUtil.DAY_MARKET is 0.
            marketStatus = StringUtil.parseToInt((String)valueMap.get("292"), 0);
            if (marketStatus == FutureUtil.DAY_MARKET) {
                hsiStr = "HSI";
            } else {
                hsiStr = "HS1";
            }
            isNeedRefresh = true;
            // A null entry makes handleUI run its "HSI" branch, which relabels the future title.
            map.put("HSI", null);

            // The first contract in the list for the chosen prefix becomes the subscribed future.
            // For example, if the list's first entry is " A ", futureHsiCode becomes "HSI.A" in
            // the day market. It is added to codes so its later quotes pass the filter below.
            if(FutureUtil.getFutureMap() != null &&  FutureUtil.getFutureMap().containsKey(hsiStr)){
                List<String> list = FutureUtil.getFutureMap().get(hsiStr);
                if (list.size() > 0) {
                    futureHsiCode = (hsiStr + "." + list.get(0).trim());
                    codes.add(futureHsiCode);
                    RequestCommand.sendQuoteRequestTcp(futureHsiCode, fieldList, commandType);//发送新的期货价源
                }
            }
        } else if (!TextUtils.isEmpty(code) && codes.contains(code)) {
            setReturnData(code, valueMap, map);
            isNeedRefresh = true;
        }

        // While the shared code-field mapping is empty, each quote passes the chart codes and
        // intervals to reformToRealFieldID, and this repeats until that mapping is filled.
        if (chartModel1 != null && RefreshContentFragment.codeFieldMapping.isEmpty()){
            ArrayList<String> interval = new ArrayList<>(1);
            ArrayList<String> code2 = new ArrayList<>(1);
            code2.add(chartModel1.getCode());
            interval.add(chartModel1.getInterval());

            if (chartModel2 != null){
                code2.add(chartModel2.getCode());
                interval.add(chartModel2.getInterval());
            }

            CommonUtils.reformToRealFieldID(interval,false,code2);
        }
        if (code != null && chartModel1 != null && code.equals(chartModel1.getCode()) && valueMap.containsKey(chartModel1.getInterval())){
            try{
                if (valueMap.get(chartModel1.getInterval()) != null){
                    // Same lock as the replay in sendChartData. Once history is present, the
                    // update is applied at once; before that it is buffered for replay.
                    synchronized (chartModel1) {
                        if(chartModel1.getChartData() != null){
                            updateDataForChart(code, valueMap, chartModel1, timeInfo1, indexChart1, chartView1,false);
                        }else{
                            chartModel1.ssDataBeforHistory.add(valueMap);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
