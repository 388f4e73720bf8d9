/*
 * Shows a dashboard strip with quotes for HSIS.HSI, CSI.000001 and, in MQ mode, an HSI futures
 * contract, plus small intraday charts that open the full chart page when tapped. sendRequest
 * resets valueMap to the codes wanted this round, then sends quote and chart requests. Their form
 * depends on three modes: MQ; a reduced non-MQ mode (trade core while logged out, or
 * isIndex60DLwithNonStreaming); and the default. Quote batches reach _refresh, and MyRunnable
 * merges them into per-code field maps through setReturnData on
 * CommonUtils.refreshExecutorService. A REFRESH_UI message then brings them back to mHandler,
 * where setUIText paints them. valueMap and the per-code maps are changed only while holding the
 * fragment's monitor.
 */
package com.talrotia.library.mq.dashboard;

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
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.mq.future.FutureDataStruct;
import com.talrotia.library.mq.future.FutureUtil;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mHandler, isRefreshing, setLoadingVisibility and createView are not declared in this class and
 * come from RefreshContentFragment. MyRunnable posts REFRESH_UI to mHandler, and _refreshUI
 * handles that code.
 */
public class DashBoardIndexFM extends RefreshContentFragment{

    private View view;
    /**
     * Strip height that initView uses in MQ and default modes. The reduced mode, where sendRequest
     * hides both charts, uses 92 instead.
     */
    private static final int INDEX_HEIGHT = 170;
    /**
     * Message code that MyRunnable posts once a whole quote batch has been merged into valueMap.
     */
    private final int REFRESH_UI = 10000;
    private ImageView fhsi_arrow, hsis_arrow, csi_arrow;
    private TransTextView hsis_tv, csi_tv;
    TransTextView fhsi_tv, time_remark1, time_remark2;
    private TransTextView hsis_chg, hsis_chg_per, hsis_hilo, hsis_nominal;//恒生指數
    private TransTextView hsis_market;
    private TransTextView fhsi_chg, fhsi_chg_per, fhsi_hilo, fhsi_nominal, fhsi_prem;//恒生指數期貨
    private TransTextView csi_chg, csi_chg_per, csi_hilo, csi_nominal;//滬深300
    private TransTextView csi_market;
    boolean isNeedRefresh;

    private View chartView1, chartView2, futureLy;
    /**
     * indexChart2 and chartView2 are only used outside MQ. In MQ, futureLy takes the second slot
     * and indexChart2 stays null, so code that touches it must check for null.
     */
    private SmallChartForIndex indexChart1, indexChart2;
    /**
     * Overwritten by every onCreateView and never cleared in this class, so it refers to the most
     * recently created fragment view.
     */
    public static DashBoardIndexFM instance;

    /**
     * Keyed by quote code, with each value mapping a field id to its formatted value.
     * setReturnData accepts only codes that are already keys, so a code must be added by
     * sendRequest4Data or the futures callback before its quotes arrive.
     */
    Map<String, HashMap<String, Object>> valueMap = new HashMap<String, HashMap<String, Object>>();
    /**
     * Runs off the calling thread. It merges one quote batch into valueMap and then posts a single
     * REFRESH_UI message, so the UI repaints once per batch rather than once per quote.
     */
    private class MyRunnable implements Runnable {
       private final DashBoardIndexFM fragment;

        private List<DataStruct> dataStructList;

        MyRunnable(DashBoardIndexFM fragment) {
            this.fragment = fragment;
        }

        final void setDataStruct(List<DataStruct> list) {
            // Shallow copy, so the batch iterated on the executor does not change if the caller
            // later modifies its own list.
            dataStructList = new ArrayList<DataStruct>(list);
        }

        @Override
        public void run() {
            // Only QuoteQueue entries with at least one quote are read. Other DataStruct kinds are
            // skipped, yet a REFRESH_UI message is still posted at the end.
            for (DataStruct dataStruct : dataStructList) {
                if (dataStruct instanceof QuoteQueue) {
                    if (((QuoteQueue) dataStruct).size() > 0) {
                        List<QuoteStruct> quoteStructs = ((QuoteQueue) dataStruct).getQueue();
                        for (QuoteStruct quoteStruct : quoteStructs) {
                            // setReturnData is synchronized, so each merge is mutually exclusive
                            // with setUIText and with the reset in sendRequest4Data.
                            fragment.setReturnData(quoteStruct);
                        }
                    }
                }
            }
            Message msg = Message.obtain();
            msg.what = REFRESH_UI;
            // msg.obj is the live valueMap, not a copy. setUIText reads it under the same monitor,
            // so it paints whatever the map holds when the message is handled, which can include
            // later batches.
            msg.obj = fragment.valueMap;
            fragment.mHandler.sendMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied here; createView receives the bare view.
            view = inflater.inflate(R.layout.com_talrotia_dashboard_index_frag, null);
            instance = this;

            // initView must come before setOnclick, because setOnclick attaches listeners to the
            // views that initView looks up.
            initView();
            setOnclick();
        return createView(view);
    }

    @Override
    public void _refreshUI(Message msg) {
        // REFRESH_UI (10000) and RequestCommand.REFRESH_TIME share this switch, so any new message
        // code must avoid both values.
        switch (msg.what) {
            case REFRESH_UI:
                setUIText((Map<String, HashMap<String, Object>>) msg.obj);
                break;
            // Ends the loading state. Outside MQ it also writes the HK refresh time into
            // time_remark1, so msg.obj must be the String[] that QuoteUtils.getAllRefreshTime
            // expects.
            case RequestCommand.REFRESH_TIME: // 刷新時間返回
                setLoadingVisibility(false);
                isRefreshing = false;
                if (!CommonUtils.isMQ()) {
                    time_remark1.setVisibility(View.VISIBLE);
                    time_remark1.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_tip_dl15) + QuoteUtils.getAllRefreshTime((String[]) msg.obj, "HK"));
                }
                break;
        }
    }

    /**
     * 初始化各种view
     */
    private void initView() {
        LinearLayout indexLy = (LinearLayout) view.findViewById(R.id.index_layout);
        // Reduced-mode test: not MQ, and either trade core while logged out or
        // isIndex60DLwithNonStreaming. The same condition is repeated in sendRequest and
        // sendRequest4Data, and all copies must stay in step.
        if(!CommonUtils.isMQ() && ((CommonUtils.isTradeCore() && !CommonUtils.isLoginOn) || CommonUtils.isIndex60DLwithNonStreaming())) {
            CommonUtils.reSizeView(indexLy, ViewGroup.LayoutParams.MATCH_PARENT, 92);
        } else {
            CommonUtils.reSizeView(indexLy, ViewGroup.LayoutParams.MATCH_PARENT, INDEX_HEIGHT);
        }

        hsis_tv = (TransTextView) view.findViewById(R.id.hsis_tv);
        fhsi_tv = (TransTextView) view.findViewById(R.id.fhsi_tv);

        /* 初始化恒生指數圖表UI - Start */
        csi_tv = (TransTextView) view.findViewById(R.id.csi_tv);
        futureLy = view.findViewById(R.id.future_ly);
        chartView2 = view.findViewById(R.id.draw_chart2);
        // In MQ the futures panel replaces the second chart. indexChart2 is then never created and
        // no CSI chart is requested.
        if (CommonUtils.isMQ()) {
            futureLy.setVisibility(View.VISIBLE);
            chartView2.setVisibility(View.GONE);
        } else {
            futureLy.setVisibility(View.GONE);
            chartView2.setVisibility(View.VISIBLE);

            // setLayerType exists only from API 11 (HONEYCOMB), so the guard keeps older devices
            // from calling it. The chart view then renders through a software layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                chartView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            indexChart2 = new SmallChartForIndex();
            // The chart drawable is the view's background, so calling invalidate on chartView2
            // repaints it after its data or previous close changes.
            CommonUtils.setBackgroundDrawable(chartView2, indexChart2);
            chartView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtils.setGAevent("Click", "Home_click");
                    CommonUtils.isClick = true;
                    // Logs the tap and opens the CSI.000001 chart page with period I5, the same
                    // period sendChartData requests for the small chart.
                    CommonUtils.jumpToChartPage(CommonUtils.curActivity, "CSI.000001", "I5");
                }
            });

        }
        chartView1 = view.findViewById(R.id.draw_chart);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            chartView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        indexChart1 = new SmallChartForIndex();
        CommonUtils.setBackgroundDrawable(chartView1, indexChart1);
        chartView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click", "Home_click");
                CommonUtils.isClick = true;
                CommonUtils.jumpToChartPage(CommonUtils.curActivity, "HSIS.HSI", "I5");
            }
        });
        /* 初始化恒生指數圖表UI - End */

        indexLy.setFocusable(true);
        indexLy.setFocusableInTouchMode(true);
        // Makes the index layout itself request focus when the view is built.
        indexLy.requestFocus();
        /* 初始化恒生指數UI - Start */
        hsis_market = (TransTextView) view.findViewById(R.id.hsis_market);
        hsis_nominal = (TransTextView) view.findViewById(R.id.hsis_nominal);
        hsis_chg = (TransTextView) view.findViewById(R.id.hsis_chg);
        hsis_chg_per = (TransTextView) view.findViewById(R.id.hsis_chg_per);
        hsis_hilo = (TransTextView) view.findViewById(R.id.hsis_hilo);
        hsis_arrow = (ImageView) view.findViewById(R.id.hsis_arrow);
        /* 初始化恒生指數UI - End */

        /* 初始化恒生指數期貨UI - Start */
        fhsi_nominal = (TransTextView) view.findViewById(R.id.fhsi_nominal);
        fhsi_chg = (TransTextView) view.findViewById(R.id.fhsi_chg);
        fhsi_chg_per = (TransTextView) view.findViewById(R.id.fhsi_chg_per);
        fhsi_hilo = (TransTextView) view.findViewById(R.id.fhsi_hilo);
        fhsi_prem = (TransTextView) view.findViewById(R.id.fhsi_prem);
        fhsi_arrow = (ImageView) view.findViewById(R.id.fhsi_arrow);
        /* 初始化恒生指數期貨UI - End */

        /* 初始化滬深300UI - Start */
        csi_market = (TransTextView) view.findViewById(R.id.csi_market);
        csi_nominal = (TransTextView) view.findViewById(R.id.csi_nominal);
        csi_chg = (TransTextView) view.findViewById(R.id.csi_chg);
        csi_chg_per = (TransTextView) view.findViewById(R.id.csi_chg_per);
        csi_hilo = (TransTextView) view.findViewById(R.id.csi_hilo);
        csi_arrow = (ImageView) view.findViewById(R.id.csi_arrow);
        /* 初始化滬深300UI - End */
        CommonUtils.reSizeView(hsis_arrow, 17, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtils.reSizeView(fhsi_arrow, 17, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonUtils.reSizeView(csi_arrow, 17, ViewGroup.LayoutParams.MATCH_PARENT);
        time_remark1 = (TransTextView) view.findViewById(R.id.time1);
        time_remark2 = (TransTextView) view.findViewById(R.id.time2);
    }

    /**
     * 设置onclick
     */
    private void setOnclick() {
        // hsis_tv and csi_tv both switch to menu 80/0. csi_tv passes type 2, which sets
        // mJumpPosition to 1 first; that value is the only thing that separates the two taps.
        // fhsi_tv goes to 60/0.
        setOnClickEvent(hsis_tv, 80, 0, 0);
        setOnClickEvent(fhsi_tv, 60, 0, 0);
        setOnClickEvent(csi_tv, 80, 0, 2);
    }


    private void setOnClickEvent(final View view, final int mainIndex, final int childIndex, final int type) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.setGAevent("Click", "Home_click");
                // Only type 2 writes mJumpPosition. Other types leave whatever value it already
                // had.
                if(type ==2){
                    CommonUtils.mJumpPosition = 1;
                }
                ModuleManager.changeMainMenuByChild(mainIndex, childIndex);
            }
        });
    }

    /**
     * Result of FutureUtil.handlerMarketStatus for HSI. Zero selects the HSI futures prefix; any
     * other value selects HS1 and adds an asterisk to the futures label.
     */
    int marketStatus;
    @Override
    public void sendRequest() {
        // Runs before the chart requests. Each round must reset valueMap first so that quotes
        // arriving from this round find their codes as keys.
        sendRequest4Data();

        // The HSI chart is shown and requested in MQ and default modes, and hidden in reduced
        // mode.
        if (!CommonUtils.isMQ() && ((CommonUtils.isTradeCore() && !CommonUtils.isLoginOn) || CommonUtils.isIndex60DLwithNonStreaming())) {
            chartView1.setVisibility(View.GONE);
        } else {
            chartView1.setVisibility(View.VISIBLE);
            sendChartData("HSIS.HSI", chartView1, indexChart1);
        }

        // The CSI chart exists only outside MQ, so in MQ it is neither shown nor requested.
        if (!CommonUtils.isMQ()) {

            if ((CommonUtils.isTradeCore() && !CommonUtils.isLoginOn) || CommonUtils.isIndex60DLwithNonStreaming()) {
                chartView2.setVisibility(View.GONE);
            } else {
                chartView2.setVisibility(View.VISIBLE);
                sendChartData("CSI.000001", chartView2, indexChart2);
            }
        }
    }

    @Override
    public void _refresh(List<DataStruct> list) {
        // Superclass handling runs first. Parsing then moves to the shared executor, and the
        // results return through mHandler.
        super._refresh(list);
        MyRunnable runnable = new MyRunnable(this);
        runnable.setDataStruct(list);
        CommonUtils.refreshExecutorService.execute(runnable);
    }

    /**
     * hsiStr is HSI or HS1, taken from the market status. futureHsiCode is that prefix, a dot and
     * the first contract FutureUtil lists for it. It stays empty until a contract is found, and an
     * empty code sends no futures request.
     */
    String hsiStr = "";
    String futureHsiCode = "";
    /**
     * Per-code maps that live across refreshes. sendRequest4Data puts fresh empty maps into
     * valueMap, but setReturnData puts these long-lived maps back, so a field missing from a new
     * quote keeps its earlier value.
     */
    private HashMap<String, Object> hsisMap = new HashMap<String, Object>();
    private HashMap<String, Object> csiMap = new HashMap<String, Object>();
    private HashMap<String, Object> fhsiMap = new HashMap<String, Object>();
    private void sendRequest4Data() {
        // The reset holds the monitor, so a running MyRunnable cannot merge halfway through it.
        // Any futures key from an earlier round is dropped here and comes back only when the
        // market-status callback finds a contract.
        synchronized (this) {
            valueMap.clear();
            valueMap.put("HSIS.HSI", new HashMap<String, Object>());
            valueMap.put("HSIS.AOI", new HashMap<String, Object>());
            valueMap.put("CSI.000001", new HashMap<String, Object>());
        }

        //恒生指數、恒生指數期貨接口、滬深300
        if (CommonUtils.isMQ()) {
            // MQ path: asks for the HSI market status, then builds the futures code from the
            // response. The index quotes below are requested without waiting for that response.
            Response.Listener<List<String>> call4MarketStatus = new Response.Listener<List<String>>() {
                @Override
                public void onResponse(List<String> response) {
                    marketStatus = FutureUtil.handlerMarketStatus(response);
                    if (marketStatus == 0) {
                        hsiStr = "HSI";
                        fhsi_tv.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_Hang_Sheng_future));
                    } else {
                        fhsi_tv.setText(CommonUtils.getString(R.string.com_talrotia_dashboard_Hang_Sheng_future) + "*");
                        hsiStr = "HS1";
                    }
                    // Runs at once if FutureUtil's map already lists hsiStr, and after 2000 ms
                    // otherwise. The map is checked again inside; if the key is still missing,
                    // futureHsiCode keeps its previous value.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FutureUtil.getFutureMap() != null && FutureUtil.getFutureMap().containsKey(hsiStr)) {
                                List<String> list = FutureUtil.getFutureMap().get(hsiStr);
                                if (list.size() > 0) {
                                    synchronized (DashBoardIndexFM.this) {
                                        // For hsiStr HSI and a first entry " M1 ", trimming gives
                                        // HSI.M1. Adding it to valueMap under the monitor lets
                                        // setReturnData accept quotes for it.
                                        futureHsiCode = hsiStr + "." + (list.get(0)).trim();
                                        valueMap.put(futureHsiCode, new HashMap<String, Object>());
                                    }
                                }
                            }
                            // A non-empty code may be left from an earlier round. If this round
                            // found none, that code is not a valueMap key, and setReturnData
                            // discards its quotes.
                            if (!TextUtils.isEmpty(futureHsiCode)) {
                                RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_dashboard_index_block_url,
                                        RequestCommand.RT),
                                        futureHsiCode, null, "", false);
                            }
                        }
                    }, FutureUtil.getFutureMap() != null && FutureUtil.getFutureMap().containsKey(hsiStr) ? 0 : 2000);
                }
            };
            RequestCommand.send4ListData(call4MarketStatus, null, CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_market_status) + "?code=HSI", null);
            // MQ index quotes are answered through mHandler, while the futures request above
            // passes no handler.
            RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_dashboard_index_block_url, RequestCommand.RT),
                    "HSIS.AOI,CSI.000001,HSIS.HSI",
                    mHandler, "", false);
        } else if ((CommonUtils.isTradeCore() && !CommonUtils.isLoginOn) || CommonUtils.isIndex60DLwithNonStreaming()) {
            // Reduced mode requests the HK codes and CSI.000001 separately. Each TimeCallBack ends
            // the loading state and writes its own refresh time: HK into time_remark1, SH into
            // time_remark2. errorResponse does nothing in either callback.
            RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {

                @Override
                public void handleTime(String[] result) {
                    setLoadingVisibility(false);
                    isRefreshing = false;
                    time_remark1.setVisibility(View.VISIBLE);
                    time_remark1.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_tip_dashboard_index_hsi) + QuoteUtils.getAllRefreshTime(result, "HK"));
                }

                @Override
                public void errorResponse() {

                }
            }, CommonUtils.getIndexAPI()
                    , "HSIS.AOI,HSIS.HSI", "");
            RequestCommand.sendQuoteRequestBmp(new TimeCallBack() {

                @Override
                public void handleTime(String[] result) {
                    setLoadingVisibility(false);
                    isRefreshing = false;
                    time_remark2.setVisibility(View.VISIBLE);
                    time_remark2.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_tip_dashboard_index_csi) + QuoteUtils.getAllRefreshTime(result, "SH"));
                }

                @Override
                public void errorResponse() {

                }
            }, CommonUtils.getString(R.string.com_talrotia_dashboard_index_block_url,
                    RequestCommand.DL)
                    , "CSI.000001", "");
        } else {
            // Default mode: one request for all three codes on the DL URL, answered through
            // mHandler.
            RequestCommand.send4CodesData(CommonUtils.getString(R.string.com_talrotia_dashboard_index_block_url,
                    RequestCommand.DL),
                    "HSIS.AOI,HSIS.HSI,CSI.000001",
                    mHandler, "", false);
        }

    }

    /**
     * Merges one quote into the per-code maps. Empty codes, and codes not already keys in
     * valueMap, are ignored. Values are stored as formatted strings, except field 37, which is
     * stored as a Long for setUIText to cast back.
     */
    final synchronized void setReturnData(QuoteStruct quoteStruct) {
        String code = quoteStruct.getCode();
        Map<String, Object> valueMap = quoteStruct.getFieldValueMap();
        Long temp = 0L;
        if (!TextUtils.isEmpty(code) && this.valueMap.containsKey(code)) {
            // HSIS.AOI supplies only field 37, which is kept in hsisMap. It appears on screen only
            // once an HSIS.HSI quote places hsisMap under HSIS.HSI.
            if (code.equals("HSIS.AOI")) {
                if (valueMap.containsKey("37")) {
                    // A null field 37 becomes 0, and setUIText then hides the turnover line.
                    temp = Long.parseLong(((valueMap.get("37") == null ? 0 : valueMap.get("37"))).toString());
                    hsisMap.put("37", temp);
                }
            }

            // This chain is separate from the AOI check above; an HSIS.AOI quote passes through it
            // without matching.
            if (code.equals("HSIS.HSI")) {
                if (valueMap.containsKey("36")) {
                    // Field 36 gets a trailing "%)" here, and setUIText adds the opening "(" only
                    // when the string is non-empty. If formatting yields 1.25, the view shows
                    // (1.25%). A null value is stored as an empty string and shown blank, without
                    // brackets.
                    hsisMap.put("36", valueMap.get("36") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("36"), 2, true) + "%)");
                }
                if (valueMap.containsKey("34")) {
                    // Index fields use two decimals; the futures branch formats the same field ids
                    // with zero decimals.
                    hsisMap.put("34", valueMap.get("34") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("34"), 2));
                }
                if (valueMap.containsKey("40")) {
                    hsisMap.put("40", valueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("40"), 2, true));
                }
                if (valueMap.containsKey("41") && valueMap.get("41") != null) {
                    hsisMap.put("41", valueMap.get("41") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("41"), 2, 4, false));
                }
                if (valueMap.containsKey("42")) {
                    hsisMap.put("42", valueMap.get("42") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("42"), 2, 4, false));
                }
                if (valueMap.containsKey("49")) {
                    // Field 49 is kept to three decimals, and setUIText uses it as the chart's
                    // previous close.
                    hsisMap.put("49", valueMap.get("49") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("49"), 3));
                }
                this.valueMap.put("HSIS.HSI", hsisMap);
            } else if (code.equals("CSI.000001")) {
                if (valueMap.containsKey("37")) {
                    temp = StringUtil.parseToLong(((valueMap.get("37") == null ? 0 : valueMap.get("37"))).toString(), 0);
                    csiMap.put("37", temp);
                }
                if (valueMap.containsKey("36")) {
                    csiMap.put("36", valueMap.get("36") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("36"), 2, true) + "%)");
                }
                if (valueMap.containsKey("34")) {
                    csiMap.put("34", valueMap.get("34") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("34"), 2));
                }
                if (valueMap.containsKey("40")) {
                    csiMap.put("40", valueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("40"), 2, true));
                }
                if (valueMap.containsKey("41") && valueMap.get("41") != null) {
                    csiMap.put("41", valueMap.get("41") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("41"), 2, 4, false));
                }
                if (valueMap.containsKey("42") && valueMap.get("42") != null) {
                    csiMap.put("42", valueMap.get("42") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("42"), 2, 4, false));
                }
                if (valueMap.containsKey("49")) {
                    csiMap.put("49", valueMap.get("49") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("49"), 3));
                }
                this.valueMap.put("CSI.000001", csiMap);
            } else if (code.equals(futureHsiCode)) {
                if (valueMap.containsKey("36")) {
                    fhsiMap.put("36", valueMap.get("36") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("36"), 2, true) + "%)");
                }
                if (valueMap.containsKey("34")) {
                    fhsiMap.put("34", valueMap.get("34") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("34"), 0));
                }
                if (valueMap.containsKey("40")) {
                    fhsiMap.put("40", valueMap.get("40") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("40"), 0, true));
                }
                if (valueMap.containsKey("41") && valueMap.get("41") != null) {
                    fhsiMap.put("41", valueMap.get("41") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("41"), 0, 4, false));
                }
                if (valueMap.containsKey("42") && valueMap.get("42") != null) {
                    fhsiMap.put("42", valueMap.get("42") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("42"), 0, 4, false));
                }

                // Field 409 feeds the fhsi_prem line. setUIText picks its label from the sign of
                // this value.
                if (valueMap.containsKey("409")) {
                    fhsiMap.put("409", valueMap.get("409") == null ? "" : StringUtil.formatRoundNumber(valueMap.get("409"), 0, true));
                }
                this.valueMap.put(futureHsiCode, fhsiMap);
            }
        }
    }

    /**
     * Called from _refreshUI. Each panel is painted from its field map, and a field is applied
     * only when present, so a missing field leaves the view's previous text.
     */
    private synchronized void setUIText(Map<String, HashMap<String, Object>> map) {
        if (map != null && map.size() > 0) {
            //恒生指數
            /* 赋值恒生指數UI - Start */
            if (map.containsKey("HSIS.HSI") && map.get("HSIS.HSI") != null) {
                HashMap<String, Object> hsisMap = map.get("HSIS.HSI");
                if (hsisMap.get("40") != null) {
                    // Given field 40 as text, getCurrentColorArrowInt returns the colour, the
                    // arrow drawable and the arrow visibility at indexes 0 to 2. The colour is
                    // applied to the price, change and percent views.
                    Object[] obArray = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, hsisMap.get("40") + "");
                    int colorInt = (Integer) obArray[0];
                    Drawable arrowDrawable = (Drawable) obArray[1];
                    int visibility = (Integer) obArray[2];
                    hsis_nominal.setTextColor(colorInt);
                    hsis_chg.setTextColor(colorInt);
                    hsis_chg_per.setTextColor(colorInt);
                    hsis_arrow.setImageDrawable(arrowDrawable);
                    hsis_arrow.setVisibility(visibility);
                    hsis_chg.setText(hsisMap.get("40") + "");
                }
                if (hsisMap.get("36") != null) {
                    String percentageStr = hsisMap.get("36").toString();

                    if (percentageStr != null && !TextUtils.isEmpty(percentageStr)) {
                        hsis_chg_per.setText("(" + percentageStr);
                    } else {
                        hsis_chg_per.setText(percentageStr);
                    }
                }
                if (hsisMap.get("37") != null) {
                    // setReturnData stored field 37 as a Long, so this cast holds. A value of zero
                    // or less hides the turnover line, though its text is still set.
                    long value = (Long) hsisMap.get("37");
                    if (value > 0) {
                        hsis_market.setVisibility(View.VISIBLE);
                    } else {
                        hsis_market.setVisibility(View.GONE);
                    }

                    // English uses formatToKBM and every other language uses formatToChineseUnit,
                    // both with two decimals.
                    if (SettingHelper.globalLan == SettingHelper.ENG) {
                        hsis_market.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_dashboard_turnover)
                                +" "+ StringUtil.formatToKBM(value, 2));
                    } else {
                        hsis_market.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_dashboard_turnover)
                                +" "+ StringUtil.formatToChineseUnit(value, 2));
                    }
                }
                if (hsisMap.get("34") != null) {
                    hsis_nominal.setText(hsisMap.get("34") + "");
                }
                if (hsisMap.get("41") != null && hsisMap.get("42") != null) {
                    // getLow_High receives field 42 first and field 41 second. The line is updated
                    // only when both are present.
                    hsis_hilo.setText(CommonUtils.getLow_High(hsisMap.get("42").toString(),
                            hsisMap.get("41").toString()));
                }
                if (hsisMap.get("49") != null) {
                    String prevCls = (String) hsisMap.get("49");
                    // The previous close is pushed to the chart only when its parsed value
                    // differs, and the chart redraws only if its data has already arrived. If the
                    // data comes later, the sendChartData callback redraws with this value already
                    // set.
                    if (StringUtil.parseDouble(prevCls) != indexChart1.getPrevClose()) {
                        indexChart1.setPrevClose(prevCls);

                        if (indexChart1.getChartData() != null) {
                            chartView1.invalidate();
                        }
                    }
                }
            }
            /* 赋值恒生指數UI - End */

            //恒生指數期貨
            /* 赋值恒生指數期貨UI - Start */
            if (CommonUtils.isMQ() && map.containsKey(futureHsiCode) && map.get(futureHsiCode) != null) {
                HashMap<String, Object> fhsiMap = map.get(futureHsiCode);
                if (fhsiMap.get("40") != null) {
                    Object[] obArray = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, fhsiMap.get("40") + "");
                    int colorInt = (Integer) obArray[0];
                    Drawable arrowDrawable = (Drawable) obArray[1];
                    int visibility = (Integer) obArray[2];
                    fhsi_nominal.setTextColor(colorInt);
                    fhsi_chg.setTextColor(colorInt);
                    fhsi_chg_per.setTextColor(colorInt);
                    fhsi_arrow.setImageDrawable(arrowDrawable);
                    fhsi_arrow.setVisibility(visibility);
                    fhsi_chg.setText(fhsiMap.get("40") + "");
                }
                if (fhsiMap.get("36") != null) {
                    String percentageStr = fhsiMap.get("36").toString();
                    if (percentageStr != null && !TextUtils.isEmpty(percentageStr)) {
                        fhsi_chg_per.setText("(" + percentageStr);
                    } else {
                        fhsi_chg_per.setText(percentageStr);
                    }
                }
                if (fhsiMap.get("34") != null) {
                    fhsi_nominal.setText(fhsiMap.get("34") + "");
                }
                if (fhsiMap.get("41") != null && fhsiMap.get("42") != null) {
                    fhsi_hilo.setText(CommonUtils.getLow_High(fhsiMap.get("42").toString(),
                            fhsiMap.get("41").toString()));
                }
                // HSI-prefixed codes build FutureDataStruct with true and HS1 codes with false.
                // Here the struct only acts as a gate, so a code with neither prefix shows no
                // premium.
                FutureDataStruct futureStruct = null;
                if (futureHsiCode.contains("HSI")) {
                    futureStruct = new FutureDataStruct(true, futureHsiCode);
                } else if (futureHsiCode.contains("HS1")) {
                    futureStruct = new FutureDataStruct(false, futureHsiCode);
                }

                if (futureStruct != null && fhsiMap.get("409") != null) {

                    String ha = fhsiMap.get("409").toString();
                    if (ha != null && !TextUtils.isEmpty(ha)) {

                        Object[] obArray = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, ha + "");
                        int colorInt = (Integer) obArray[0];

                        // Language is checked with SettingHelper.getLang() here, unlike the
                        // turnover lines, which compare globalLan with ENG. English keeps the
                        // sign; other languages strip it. If ha is +35, English shows the high
                        // label with +35 and other languages with 35. If ha is -12, other
                        // languages show the low label with 12. Zero uses the premium label
                        // unchanged.
                        if ("eng".equals(SettingHelper.getLang())) {
                            if (StringUtil.parseDouble(ha) > 0) {
                                fhsi_prem.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_future_water_high) + " " + ha);
                            } else if (StringUtil.parseDouble(ha) == 0) {
                                fhsi_prem.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_future_water_premium) + " " + ha);
                            } else {
                                fhsi_prem.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_future_water_low) + " " + ha);
                            }
                        } else {
                            if (StringUtil.parseDouble(ha) > 0) {
                                fhsi_prem.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_future_water_high) + " " + ha.replace("+", ""));
                            } else if (StringUtil.parseDouble(ha) == 0) {
                                fhsi_prem.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_future_water_premium) + " " + ha);
                            } else {
                                fhsi_prem.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_future_water_low) + " " + ha.replace("-", ""));
                            }
                        }
                        // The premium colour comes from the same getCurrentColorArrowInt call used
                        // for price changes, applied to the premium value.
                        fhsi_prem.setTextColor(colorInt);
                    }

                }
            }
            /* 赋值恒生指數期貨UI - End */

            //滬深300
            /* 赋值滬深300UI - Start */
            if (map.containsKey("CSI.000001") && map.get("CSI.000001") != null) {
                HashMap<String, Object> csiMap = map.get("CSI.000001");
                if (csiMap.get("40") != null) {
                    Object[] obArray = CommonUtils.getCurrentColorArrowInt(CommonUtils.globalContext, csiMap.get("40") + "");
                    int colorInt = (Integer) obArray[0];
                    Drawable arrowDrawable = (Drawable) obArray[1];
                    int visibility = (Integer) obArray[2];

                    csi_nominal.setTextColor(colorInt);
                    csi_chg.setTextColor(colorInt);
                    csi_chg_per.setTextColor(colorInt);
                    csi_arrow.setImageDrawable(arrowDrawable);
                    csi_arrow.setVisibility(visibility);
                    csi_chg.setText(csiMap.get("40") + "");
                }
                if (csiMap.get("36") != null) {
                    String percentageStr = csiMap.get("36").toString();
                    if (percentageStr != null && !TextUtils.isEmpty(percentageStr)) {
                        csi_chg_per.setText("(" + percentageStr);
                    } else {
                        csi_chg_per.setText(percentageStr);
                    }
                }
                if (csiMap.get("37") != null) {
                    long value = (Long) csiMap.get("37");
                    if (value > 0) {
                        csi_market.setVisibility(View.VISIBLE);
                    } else {
                        csi_market.setVisibility(View.GONE);
                    }
                    if (SettingHelper.globalLan == SettingHelper.ENG) {
                        csi_market.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_dashboard_turnover)
                                + " "+ StringUtil.formatToKBM(value, 2));
                    } else {
                        csi_market.setText(CommonUtils.getString(com.talrotia.library.android.mq.R.string.com_talrotia_dashboard_turnover)
                                +" "+ StringUtil.formatToChineseUnit(value, 2));
                    }
                }
                if (csiMap.get("34") != null) {
                    csi_nominal.setText(csiMap.get("34") + "");
                }
                if (csiMap.get("41") != null && csiMap.get("42") != null) {
                    csi_hilo.setText(CommonUtils.getLow_High(csiMap.get("42").toString(),
                            csiMap.get("41").toString()));
                }
                if (csiMap.get("49") != null) {
                    String prevCls = (String) csiMap.get("49");
                    // indexChart2 is null in MQ, hence the extra check here. indexChart1 is always
                    // created in initView.
                    if (indexChart2 != null && StringUtil.parseDouble(prevCls) != indexChart2.getPrevClose()) {
                        indexChart2.setPrevClose(prevCls);

                        if (indexChart2.getChartData() != null) {
                            chartView2.invalidate();
                        }
                    }
                }
            }
            /* 赋值滬深300UI - End */
        }
    }

    /**
     * 请求指數走勢圖數據並重繪圖表
     */
    private void sendChartData(final String code, final View chartView, final SmallChartForIndex indexChart) {
        // Runs the chart request on a new thread. The listener builds the trading-time info and
        // the I5 line for the code, stores both in the chart drawable, and redraws the view.
        new Thread() {
            @Override
            public void run() {

                // Nothing is requested for a null view.
                if (chartView == null) {
                    return;
                }
                ChartCommand.sendGetDataChart_New(new ChartListener() {

                    @Override
                    public void handleChartData(final List<String> reply) {

                        TradingTimeInfo time = ChartDataFormatter.getTimeInfo(code);
                        final OriginalData chartData = ChartDataFormatter.createChartDataLine(code, reply, "I5");
                        // Both setters run before invalidate, so the repaint sees the new line
                        // together with its matching trading-time info.
                        indexChart.setTimeInfo(time);
                        indexChart.setChartData(chartData);
                        chartView.invalidate();
                    }
                }, null, code, "I5", "CLOSE", ChartCommand.ReqTypeOfChart.Index, true, 200);
            }
        }.start();
    }

}
