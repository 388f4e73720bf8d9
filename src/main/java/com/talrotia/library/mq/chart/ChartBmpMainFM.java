/*
 * Shows a full-screen price chart for one code, using a landscape or portrait layout chosen by
 * SettingHelper.chartMode. It keeps a ChartModel whose upper and lower indicator lists are handed
 * to a TiChart drawn on a SurfaceView. On resume it either requests data at once, when structList
 * has already run, or starts a loading thread. mHandler then runs structList and
 * sendRequestForOnResume on the handler's thread. Pushed quotes reaching _refresh are merged into
 * the model's OriginalData through updateDataForChart, or buffered in ssDataBeforHistory until
 * history exists. Touch, click and outer control go to helper classes built with this fragment.
 */
package com.talrotia.library.mq.chart;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.AuthenticationUtils;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.aoschart.ChartStyleHolder;
import com.talrotia.library.aoschart.TiChart;
import com.talrotia.library.aoschart.TiConfigManager;
import com.talrotia.library.aoschart.UIScaleTool;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;
import com.talrotia.library.components.ChartOHLCView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;
import com.talrotia.library.storage.staticdata.DataLoadScreen;
import com.talrotia.library.storage.staticdata.IndexBaseInfo;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.library.storage.struct.marketstruct.IndexJsonStruct;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartBmpMainFM extends BaseFragment implements ChartSearchPw.SearchCodeInterface {

    /**
     * Root of the inflated layout; onDestroyView compares chartView with this root's chartView
     * child.
     */
    View view;
    private View menuView;
    TextView codeTv, nameTv;
    private TextView colorTv, intervalTv, mainShpaeTv, tisTv;
    View intervalLy, mainShapeLy;
    private View tsiLy, name_ly, proStickTv, color_ly;
    private ImageView refreshTv, closeIcon, deleteIcon, searchIcon;
    /**
     * Static, so it is shared by every instance; onDestroyView nulls it only when it is still this
     * view's surface, leaving a newer instance's surface in place.
     */
    static SurfaceView chartView;
    TiChart chart;
    ChartSettingPW chartSettingPw;

    public TiConfigManager.TiConfig tiConfig;
    public ChartModel curChartModel;
    private final int SCREEN_DEFAULT_ITEM_COUNT = 50;
    private final int SCREEN_MIN_ITEM_COUNT = 10;

    /**
     * Screen x of the previous Scroller step; computeScroll turns the gap between it and the
     * current x into a shift of the value range, then stores the current x here.
     */
    int lastScrollerX;
    ChartOutCtrlListener outCtrlListener;
    Thread loadThread;
    /**
     * Set true in onPause and reset in onCreateView; the loading threads receive this fragment and
     * so can read it.
     */
    boolean finishThread = false;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // REFRESH_NAME carries a name string for _refreshUI; what 123 carries the argument
            // Bundle in obj.
            if (msg.what == REFRESH_NAME) {
                _refreshUI(msg);
            } else if (msg.what == 123) {
                // 码表已取得，初始化图表并请求数据
                structList((Bundle) msg.obj);
                // Runs after structList so that the interval and code it has just set decide
                // timeInfo and the quote code.
                sendRequestForOnResume();
            }
        }
    };
    private static final int REFRESH_NAME = 1;
    public static int textSize0 = 13, textSize1 = 12, textSize2 = 14;
    /**
     * Chooses, in onResume, between requesting data directly and starting the loading thread;
     * cleared in onCreateView and set only at the end of structList.
     */
    boolean hasStructList = false;
    /**
     * Trading-time info for the current code, filled only for minute intervals and null otherwise.
     */
    TradingTimeInfo timeInfo;
    /**
     * True only when SettingHelper.chartMode is 0; in landscape only ohlc and the quote panel
     * exist, in portrait only the TransTextViews and ohcl_ly, so each branch must stay behind this
     * flag.
     */
    boolean isLand = false;
    int activeColor, unactiveColor;
    /**
     * Formats prices with exactly three decimals, e.g. 12.5 becomes "12.500".
     */
    DecimalFormat infoVFmt = new DecimalFormat("0.000");
    //横屏ohlc
    ChartOHLCView ohlc;
    //竖屏 ohlc
    private TransTextView timeTrans, openNameTrans, highNameTrans, lowNameTrans, closeNameTrans;
    private TransTextView openTrans, highTrans, lowTrans, closeTrans;
    private View ohcl_ly;
    /**
     * Index code to name, built lazily by initIndexNameMap.
     */
    private Map<String, String> indexNameMap;
    String usedTiConfigKey;
    /**
     * Keys that hasGet108Data looks for in CommonUtils.hasGetBmpCodes.
     */
    String[] code108;
    /**
     * Code in the form used for display and search; for a future it can differ from the month form
     * kept in curChartModel.
     */
    String code108Str;
    /**
     * Set by isShowProstickChartBtn; null whenever that button is hidden.
     */
    String prostickCode;
    String tempCode, tempName;
    ChartSearchPw searchPop;
    /**
     * Lower indicator keys read from the "whichChartDownTiSelectOld" preference, split on the
     * split separator.
     */
    List<String> mDownTiList;
    boolean hasSearch = false;
    private String split = ",";
    UIScaleTool scaleTool = new UIScaleTool(1196.0F, 700.0F, 0.5F);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Mode 0 selects the landscape layout; any other mode uses the portrait one.
        if (SettingHelper.chartMode == 0) {
            isLand = true;
        } else {
            isLand = false;
        }
        code108 = new String[]{"37", "43", "18", "indexJson"};
        // Resetting these makes a recreated view go through startWait and structList again.
        hasStructList = false;
        finishThread = false;
        CommonUtils.isRefresh = false;
        searchPop = null;
        SettingHelper.changeLanOnly(CommonUtils.globalContext, SettingHelper.globalLan);
        int resource = R.layout.com_talrotia_chart_main;
        if (!isLand) {
            resource = R.layout.com_talrotia_chart_main_prot;
        }
        view = inflater.inflate(resource, container, false);
        menuView = view.findViewById(R.id.chart_menu_ly);
        scroller = new Scroller(CommonUtils.globalContext);
        // Reads two theme colours; Color.BLUE is used when an attribute is not resolved, and the
        // TypedArray must be recycled after use.
        TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[]{
                R.attr.com_talrotia_chart_control_bg_active, R.attr.com_talrotia_chart_control_bg});
        activeColor = ta.getColor(0, Color.BLUE);
        unactiveColor = ta.getColor(1, Color.BLUE);
        ta.recycle();
        intervalLy = view.findViewById(R.id.interval_ly);
        mainShapeLy = view.findViewById(R.id.main_shape_ly);
        tsiLy = view.findViewById(R.id.tsi_ly);
        chartView = (SurfaceView) view.findViewById(R.id.chartView);
        codeTv = (TextView) view.findViewById(R.id.codeTv);
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        colorTv = (TextView) view.findViewById(R.id.color);
        name_ly = view.findViewById(R.id.name_ly);
        deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
        intervalTv = (TextView) view.findViewById(R.id.intervalTv);
        mainShpaeTv = (TextView) view.findViewById(R.id.mainShpaeTv);
        tisTv = (TextView) view.findViewById(R.id.tisTv);
        refreshTv = (ImageView) view.findViewById(R.id.refreshTv);
        closeIcon = (ImageView) view.findViewById(R.id.close_chart);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        proStickTv = view.findViewById(R.id.proSticksChartTv);
        if (isLand) {
            ohlc = (ChartOHLCView) view.findViewById(R.id.ohlc);
        } else {
            ohcl_ly = view.findViewById(R.id.ohlc_prot);
            highNameTrans = (TransTextView) view.findViewById(R.id.high_name);
            lowNameTrans = (TransTextView) view.findViewById(R.id.low_name);
            openNameTrans = (TransTextView) view.findViewById(R.id.open_name);
            closeNameTrans = (TransTextView) view.findViewById(R.id.close_name);
            highNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_fid_high_short) + ":");
            lowNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_fid_low_short) + ":");
            openNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_fid_open_short) + ":");
            closeNameTrans.setText(CommonUtils.getString(R.string.com_talrotia_fid_close_short) + ":");
            highTrans = (TransTextView) view.findViewById(R.id.high);
            lowTrans = (TransTextView) view.findViewById(R.id.low);
            openTrans = (TransTextView) view.findViewById(R.id.open);
            closeTrans = (TransTextView) view.findViewById(R.id.close);
            timeTrans = (TransTextView) view.findViewById(R.id.time);
        }
        color_ly = view.findViewById(R.id.color_ly);

        showOrDismissDelete(false);
        curChartModel = new ChartModel();
        // Empty lists with capacity hints; readConfig fills them later and hands them to the chart
        // again.
        curChartModel.setUpTiParams(new ArrayList<TiParameter>(1));
        curChartModel.setDownTiParams(new ArrayList<TiParameter>(4));
        chart = new TiChart(this);
        chart.setTiList(curChartModel.getUpTiParams(), curChartModel.getDownTiParams());

        // Needs chart to exist already, because the landscape quote struct is given the chart.
        initQuotePanel(view);
        chart.init(chartView);

        // Assigned before readStyle is called below; mode 0 is a private preferences file.
        ChartStyleHolder.appPref = CommonUtils.globalContext.getSharedPreferences("Chart", 0);
        scaleTool.scheduleMeasureByViewOnce(view, new ChartBmpMainFMFontSizeRunnable(this));
        installListener();
        ChartStyleHolder.curStyleId = ChartStyleHolder.readStyle();
        changeColorText(ChartStyleHolder.curStyleId);
        chart.setStyle(ChartStyleHolder.getCur());
        if (isLand) {
            ohlc.setTheme(ChartStyleHolder.curStyleId);
        } else {
            setOHCLColor(ChartStyleHolder.curStyleId);
        }
        // quoteStruct exists only in landscape, where initQuotePanel created it.
        if (curChartModel.quoteStruct != null) {
            curChartModel.quoteStruct.setColor(ChartStyleHolder.curStyleId);
        }
        resizeTextAndView(view);
        return view;
    }

    /**
     * Portrait only: colorId 0 selects one palette and any other value the second; labels take
     * down_color, values take up_color and the time row gets its own background.
     */
    final void setOHCLColor(int colorId) {
        if (isLand) {
            return;
        }
        int bg_color;
        int time_color;
        int up_back;
        int up_color;
        int down_color;
        if (colorId == 0) {
            bg_color = Color.rgb(177, 239, 255);
            time_color = Color.rgb(0, 0, 0);
            up_back = Color.rgb(242, 242, 242);
            up_color = Color.rgb(0, 122, 255);
            down_color = Color.rgb(0, 0, 0);
        } else {
            bg_color = Color.rgb(26, 57, 85);
            time_color = Color.rgb(255, 255, 255);
            up_back = Color.rgb(51, 51, 51);
            up_color = Color.rgb(0, 207, 235);
            down_color = Color.rgb(255, 255, 255);
        }
        timeTrans.setBackgroundColor(bg_color);
        ohcl_ly.setBackgroundColor(up_back);
        timeTrans.setTextColor(time_color);
        highNameTrans.setTextColor(down_color);
        lowNameTrans.setTextColor(down_color);
        openNameTrans.setTextColor(down_color);
        closeNameTrans.setTextColor(down_color);
        highTrans.setTextColor(up_color);
        lowTrans.setTextColor(up_color);
        openTrans.setTextColor(up_color);
        closeTrans.setTextColor(up_color);
    }

    /**
     * 调整文字和图标的大小
     */
    private void resizeTextAndView(View view) {
        CommonUtils.setTextSize(codeTv, textSize0);
        CommonUtils.setTextSize(nameTv, textSize0);
        CommonUtils.setTextSize((TextView) view.findViewById(R.id.color_name), textSize1);
        CommonUtils.setTextSize(colorTv, textSize2);
        CommonUtils.setTextSize((TextView) view.findViewById(R.id.intervalTv_name), textSize1);
        CommonUtils.setTextSize(intervalTv, textSize2);
        CommonUtils.setTextSize((TextView) view.findViewById(R.id.mainShpaeTv_name), textSize1);
        CommonUtils.setTextSize(mainShpaeTv, textSize2);
        CommonUtils.setTextSize((TextView) view.findViewById(R.id.tisTv_name), textSize1);
        CommonUtils.setTextSize(tisTv, textSize2);
        CommonUtils.setTextSize((TextView) view.findViewById(R.id.prostick_name), textSize0);
        CommonUtils.reSizeView(refreshTv, 30, 30);
        CommonUtils.reSizeView(closeIcon, 25, 25);
        CommonUtils.reSizeView(searchIcon, 25, 25);
        CommonUtils.reSizeView(deleteIcon, 25, 25);
        if (isLand) {
            CommonUtils.reSizeView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, 43);
        } else {
            CommonUtils.reSizeView(menuView, ViewGroup.LayoutParams.MATCH_PARENT, 86);
        }
    }

    /**
     * 从配置文件中读取参数
     */
    final void structList(Bundle b) {
        String code, interval, shape, upti;
        code = CommonUtils.getChartParameterForPref().getString("whichTIIntervalChartSelect", "I5");
        interval = code;
        ChartCommand.ReqTypeOfChart reqType = null;
        code = CommonUtils.getChartParameterForPref().getString("whichChartMainTypeSelect", "Candle");
        shape = code;
        code = CommonUtils.getChartParameterForPref().getString("whichChartUpTiSelect", "sma");
        upti = code;
        // An empty string gives an empty list, which makes readConfig fall back to vol and rsi and
        // store them.
        code = CommonUtils.getChartParameterForPref().getString("whichChartDownTiSelectOld", "");
        mDownTiList = QuoteUtils.convertStringToList(code, split);
        usedTiConfigKey = "TI-Chart1";
        tiConfig = TiConfigManager.getTiUsedConfig(usedTiConfigKey, CommonUtils.getChartParameterForPref());
        readConfig(upti, mDownTiList);
        if (b != null) {
            code = b.getString("code");
            // A missing code falls back to "1".
            code = code == null ? "1" : code;
            String argInterval = b.getString("interval");
            interval = argInterval == null ? interval : argInterval;
            if (b.containsKey("type")) {
                reqType = (ChartCommand.ReqTypeOfChart) b.getSerializable("type");
            }
            if (reqType == null) {
                reqType = ChartCommand.getTypeForChart(code);
            }
            b.clear();
            if (curChartModel.getCode() == null || curChartModel.getCode().equals("")) {
            }
            chart.setType(reqType);
            // For a future, a code with a '.' after its first character is taken as the month form
            // and converted for code108Str; otherwise it is taken as code108Str and converted to
            // the month form for the model.
            if (ChartCommand.ReqTypeOfChart.Future.equals(reqType)) {
                if (code.indexOf(".") > 0) {
                    code108Str = ChartCommand.changeMonthTo108(code);
                } else {
                    code108Str = code;
                    code = ChartCommand.change108ToMonth(code);
                }
            } else {
                code108Str = code;
            }
            curChartModel.setCode(code);
            updateCodeAndNameTv(code108Str, reqType);
            curChartModel.setInterval(interval);
            updateIntervalTv(interval);
            curChartModel.setMainShape(shape);
            updateMainShapeTv(shape);
            chart.setMainShapeType(curChartModel.getMainShape());
        }

        // Uses chart.getType(), which setType has just updated when a Bundle was given.
        isShowProstickChartBtn(code108Str, chart.getType());
        chart.setChartSize();
        chart.repaintChart();
        // Set last, so onResume only skips the loading thread after the chart has its size and
        // indicators.
        hasStructList = true;
    }

    /**
     * 进入全屏后启动一个线程请求并等待码表和交易日数据
     */
    private void startWait(final Bundle b) {
        // Requests the missing static data, waits for it, then builds the chart and requests data.
        loadThread = new ChartBmpMainFMFetch108Thread(this, b);
        loadThread.start();
    }


    /**
     * onResume后从新请求数据
     */
    final void sendRequestForOnResume() {
        if (ChartDataFormatter.isMin(curChartModel.getInterval())) {
            timeInfo = ChartDataFormatter.getTimeInfo(curChartModel.getCode());
        } else {
            timeInfo = null;
        }
        if (curChartModel.quoteStruct != null) {
            curChartModel.quoteStruct.setCode(curChartModel.getCode());
        }
        outCtrlListener.refresh();
    }

    /**
     * 判断是否初始化码表和交易时间
     */
    final boolean hasGet108Data() {
        for (String s : code108) {
            if (!CommonUtils.hasGetBmpCodes.contains(s)) {
                return false;
            }
        }
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_HK)) {
            return false;
        }
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_SH)) {
            return false;
        }
        if (TextUtils.isEmpty(ChartDataFormatter.TRADINGDAY_SZ)) {
            return false;
        }
        return true;
    }

    /**
     * 根据代码类型判断是否显示按钮
     */
    private void isShowProstickChartBtn(String code_108, ChartCommand.ReqTypeOfChart type) {
        boolean containBean = false;
        prostickCode = null;
        if (ChartCommand.ReqTypeOfChart.Stock.equals(type)) {
            if (TextUtils.isEmpty(code_108) || code_108.startsWith("SH.") || code_108.startsWith("SZ."))
                containBean = false;
            else {
                containBean = true;
                prostickCode = code_108;
            }
        } else {
            IndexBaseInfo prosticByTalrotiaCode = DataLoadScreen.getProsticByTalrotiaCode(code_108);
            if (prosticByTalrotiaCode != null) {
                containBean = true;
                prostickCode = prosticByTalrotiaCode.getCode();
            } else {
                containBean = false;
            }
        }
        if (containBean) {
            proStickTv.setVisibility(View.VISIBLE);
        } else {
            proStickTv.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 初始化横屏quote
     */
    private void initQuotePanel(View v) {
        if (v != null && isLand) {
            ChartQuoteStruct s = new ChartQuoteStruct();
            s.setChart(chart);
            s.initQuoteView(v);
            curChartModel.setQuoteStruct(s);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (chart != null) {
            chart.destory();
        }
        if (chartSettingPw != null) {
            chartSettingPw.dismiss();
            chartSettingPw = null;
        }
        if (chartView != null && view != null && chartView == view.findViewById(R.id.chartView)) {
            chartView = null;
        }
    }

    @Override
    public void onResume() {
        // The arguments are copied before super.onResume; structList later clears the copy.
        Bundle b = getArguments() == null ? null : new Bundle(getArguments());
        SettingHelper.changeLanOnly(CommonUtils.globalContext, SettingHelper.globalLan);
        super.onResume();
        CommonUtils.setGAscreen("FullChart");
        /**
         * 请求协议和码表
         */
        if (hasStructList) {
            sendRequestForOnResume();
        } else {
            startWait(b);
        }
    }

    @Override
    public void refreshBmpDataForCurPage() {
        super.refreshBmpDataForCurPage();
        // Requests any static data still missing, waits for it, then refreshes the chart.
        loadThread = new ChartBmpMainFMFetchThread(this);
        loadThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        finishThread = true;
        if (curChartModel.quoteStruct != null) {
            curChartModel.quoteStruct.removeRequest();
        }
        unsubscribeData(curChartModel);
    }

    /**
     * 根据style改变文本
     */
    final void changeColorText(int style) {
        if (style == 1) {
            colorTv.setText(CommonUtils.getString(R.string.com_talrotia_chart_deep_color));
        } else {
            colorTv.setText(CommonUtils.getString(R.string.com_talrotia_chart_light_color));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 安装监听
     */
    private void installListener() {
        outCtrlListener = new ChartBmpMainFMOutCtrlListener(this);
        chartView.setOnTouchListener(new ChartBmpMainFMTouchListener(this));
        View.OnClickListener listener = new ChartBmpMainFMClickListener(this);
        name_ly.setOnClickListener(listener);
        codeTv.setOnClickListener(listener);
        intervalTv.setOnClickListener(listener);
        mainShpaeTv.setOnClickListener(listener);
        tisTv.setOnClickListener(listener);
        proStickTv.setOnClickListener(listener);
        refreshTv.setOnClickListener(listener);
        color_ly.setOnClickListener(listener);
        closeIcon.setOnClickListener(listener);
    }

    /**
     * 更新显示的main类型的textView
     */
    protected void updateMainShapeTv(String type) {
        Resources r = CommonUtils.globalResources;
        if ("Candle".equals(curChartModel.getMainShape())) {
            mainShpaeTv.setText(r.getString(R.string.com_talrotia_chart_optMainShapeCandle));
        } else if ("HighLow".equals(curChartModel.getMainShape())) {
            mainShpaeTv.setText(r.getString(R.string.com_talrotia_chart_optMainShapeHighLow));
        } else if ("Line".equals(curChartModel.getMainShape())) {
            mainShpaeTv.setText(r.getString(R.string.com_talrotia_chart_optMainShapeLine));
        } else if ("Area".equals(curChartModel.getMainShape())) {
            mainShpaeTv.setText(r.getString(R.string.com_talrotia_chart_optMainShapeArea));
        }
    }

    /**
     * 更新显示的interval的textView
     */
    protected void updateIntervalTv(String interval) {
        Resources r = CommonUtils.globalResources;
        if (ChartDataFormatter.is1Min(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalMin_1));
        } else if (ChartDataFormatter.is5Min(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalMin_5));
        } else if (ChartDataFormatter.is15Min(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalMin_15));
        } else if (ChartDataFormatter.is30Min(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalMin_30));
        } else if (ChartDataFormatter.is60Min(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalMin_60));
        } else if (ChartDataFormatter.isDay(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalDaily));
        } else if (ChartDataFormatter.isWeek(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalWeekly));
        } else if (ChartDataFormatter.isMonth(interval)) {
            intervalTv.setText(r.getString(R.string.com_talrotia_chart_optIntervalMonthly));
        }
    }

    /**
     * 更新显示的code和name的TextView
     */
    protected void updateCodeAndNameTv(String code, ChartCommand.ReqTypeOfChart type) {
        if (type == null) {
            type = ChartCommand.getTypeForChart(code);
        }
        if (needSendOrRemoveTcp(code, type)) {
            refreshTv.setVisibility(View.GONE);
        } else {
            refreshTv.setVisibility(View.VISIBLE);
        }
        if (ChartCommand.ReqTypeOfChart.Stock.equals(type)) {
            codeTv.setText(StringUtil.formatAShareAndHkCode(code, 5));
            RequestCommand.getNameData(new ChartBmpMainFMNameListener(this), code);
        } else if (ChartCommand.ReqTypeOfChart.Index.equals(type)) {
            codeTv.setText(ChartCommand.getFutureDisplayCode(code));
            nameTv.setText(getIndexName(code));
        } else if (ChartCommand.ReqTypeOfChart.Future.equals(type)) {
            codeTv.setText(ChartCommand.getFutureDisplayCode(code));
            nameTv.setText(ChartCommand.getFutureIndexName(code));
        }
    }

    /**
     * 初始化nameMap
     */
    private void initIndexNameMap() {
        List<IndexJsonStruct> list = DataLoadScreen.getIndexJsonList();
        if (list != null && list.size() > 0) {
            indexNameMap = new HashMap<String, String>();
            for (IndexJsonStruct struct : list) {
                indexNameMap.put(struct.getCode(), struct.getName());
            }
        }
    }

    /**
     * 获取指数的名称
     */
    private String getIndexName(String code) {
        if (indexNameMap == null) {
            initIndexNameMap();
        }
        if (indexNameMap != null) {
            return indexNameMap.get(code);
        }
        return null;
    }

    /**
     * 从配置文件中读取tis，并设置到curChartModel中
     */
    protected void readConfig(String up, List<String> down) {
        curChartModel.getUpTiParams().add(getTiParameterByKey(up));
        List<TiParameter> downTiParams = curChartModel.getDownTiParams();
        if (down.size() == 0) {
            downTiParams.add(tiConfig.vol);
            downTiParams.add(tiConfig.rsi);
            down.add(getTypeByTiParameter(tiConfig.vol));
            down.add(getTypeByTiParameter(tiConfig.rsi));
            CommonUtils.getChartParameterForPref().edit()
                    .putString("whichChartDownTiSelectOld", QuoteUtils.convertToString(down)).commit();
        } else {
            for (String s : down) {
                downTiParams.add(getTiParameterByKey(s));
            }
        }
        chart.setTiList(curChartModel.getUpTiParams(), curChartModel.getDownTiParams());
    }

    /**
     * 设置默认的tis和main类型
     */
    protected void writeConfig() {
        curChartModel.getUpTiParams().add(tiConfig.ma);
        List<TiParameter> downTiParams = curChartModel.getDownTiParams();
        downTiParams.add(tiConfig.vol);
        downTiParams.add(tiConfig.macd);
        chart.setTiList(curChartModel.getUpTiParams(), curChartModel.getDownTiParams());
        curChartModel.setMainShape("Candle");
    }

    /**
     * 查看某个时间点的数据
     */
    final void setInfoItem(int index) {
        chart.setShowInfoIndex(index);
        if (index == -1) {
            index = chart.getItemCount() - 1;
        }
        OriginalData chartData = curChartModel.getChartData();
        if (chartData != null && index >= 0) {
            String time = chartData.getTimeList().get(index);
            if (index == chartData.size() - 1) {
                time = chartData.getMaxTime();
            }
            if (time != null && time.length() == 12) {
                time = ChartDataFormatter.convertTime24To00(time);
                time = new StringBuffer(time.substring(6, 8)).append("/").append(time.substring(4, 6)).append("/")
                        .append(time.substring(0, 4)).append("  ").append(time.substring(8, 10)).append(":").append(time.substring(10, 12)).toString();
            } else if (time != null && time.length() == 8) {
                time = new StringBuffer(time.substring(6, 8)).append("/").append(time.substring(4, 6)).append("/")
                        .append(time.substring(0, 4)).toString();
            }

            String open = infoVFmt.format(chartData.getOpenList().get(index));
            String high = infoVFmt.format(chartData.getHighList().get(index));
            String low = infoVFmt.format(chartData.getLowList().get(index));
            String close = infoVFmt.format(chartData.getCloseList().get(index));

            if (isLand) {
                ohlc.setOHLC(open, high, low, close, time);
            } else {
                timeTrans.setText(time);
                openTrans.setText(open);
                highTrans.setText(high);
                lowTrans.setText(low);
                closeTrans.setText(close);
            }
            if (curChartModel != null) {
                if (ChartDataFormatter.isMin(curChartModel.getInterval())) {
                    // The last five characters of "DD/MM/YYYY  hh:mm" are "hh:mm".
                    time = time.substring(time.length() - 5);//为呈现横坐标只显示 09:30 
                } else if (ChartDataFormatter.isMonth(curChartModel.getInterval())) {
                    // Dropping the first three characters of "DD/MM/YYYY" leaves "MM/YYYY".
                    time = time.substring(3);
                }
            } else {
                time = "";
            }
            chart.setCrossStr(time, infoVFmt.format(chartData.getCloseList().get(index)));
        } else {
            if (isLand) {
                ohlc.setOHLC("", "", "", "", "");
            } else {
                timeTrans.setText("");
                openTrans.setText("");
                highTrans.setText("");
                lowTrans.setText("");
                closeTrans.setText("");
            }
        }
    }

    /**
     * 订阅股票ss数据
     */
    final void subscribeData(final ChartModel curChartModel) {
        // This runs on the shared executor: it subscribes the stream and requests the history.
        if (curChartModel.quoteStruct != null) {
            curChartModel.quoteStruct.setCode(curChartModel.getCode());
        }
        CommonUtils.executorService.execute(new ChartBmpMainFMRefreshRunnable(this, curChartModel));
    }


    /**
     * 取消订阅股票ss数据
     */
    final void unsubscribeData(ChartModel curChartModel) {
        // Only a code that needSendOrRemoveTcp accepts was subscribed by stream, so only that case
        // is unsubscribed.
        if (needSendOrRemoveTcp(curChartModel.getCode(), chart.getType())) {
            ChartCommand.unsubscribeSSData(curChartModel.getCode(), curChartModel.getInterval());
        }
    }

    @Override
    public void _refresh(final List<DataStruct> structs) {
        if (structs.size() > 0) {
            // Reading the model once keeps the whole batch on one model even if curChartModel is
            // replaced meanwhile.
            final ChartModel clm = curChartModel;
            if (clm != null && RefreshContentFragment.codeFieldMapping.isEmpty()) {
                List<String> fields = new ArrayList<String>(1);
                List<String> codes = new ArrayList<String>(1);
                String code = clm.getCode();
                fields.add(clm.getInterval());
                codes.add(code);
                CommonUtils.reformToRealFieldID(fields, false, codes);
            }
            for (DataStruct struct : structs) {
                if (struct instanceof QuoteQueue) {
                    QuoteQueue list = (QuoteQueue) struct;
                    if (list.size() > 0) {
                        for (QuoteStruct s : list.getQueue()) {
                            String code = s.getCode();
                            if (clm.quoteStruct != null) {
                                clm.quoteStruct.setreturnData(code, s.getFieldValueMap());
                            }
                            if (code != null && code.equals(clm.getCode())) {
                                Map<String, Object> fVMap = s.getFieldValueMap();
                                try {
                                    if (fVMap.get(clm.getInterval()) != null) {
                                        // The lock keeps the history check and the merge or
                                        // buffering together on this model.
                                        synchronized (clm) {
                                            if (clm.getChartData() != null) {
                                                updateDataForChart(code, fVMap, clm, true, false);
                                            } else {
                                                clm.ssDataBeforHistory.add(fVMap);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            QuoteProcessor.refreshScreen();
        }
    }

    /**
     * 用于处理chart数据
     */
    final void updateDataForChart(String code, Map<String, Object> pointInfo, ChartModel curChartModel, boolean refresh, boolean isPreMin) {
        final OriginalData chartData = curChartModel.getChartData();
        String interval = curChartModel.getInterval();
        int size = chartData.size();
        boolean scrollLatest = chart.getXRange()[1] >= size;
        int left = size - 2;
        left = Math.max(0, left);
        if (ChartDataFormatter.isMin(interval)) {
            ChartDataFormatter.setReturnCodeDataForMinute(pointInfo, interval, code, chartData, isPreMin);
        } else if (ChartDataFormatter.isDayWeekMonth(interval)) {
            ChartDataFormatter.setReturnCodeDataForDayWeekMonth(pointInfo, interval, code, chartData, isPreMin);
        }
        if (chartData != null) {
            final int finalLeft = left;
            final boolean finalScrollLatest = scrollLatest;
            // Drawing is posted to the chart rather than done on the thread that delivered the
            // quote.
            chart.post(new Runnable() {
                @Override
                public void run() {
                    chart.repaintChart();
                    if (finalScrollLatest) {
                        outCtrlListener.updateXRange(finalLeft + 0, chartData.size() + 1);
                        setInfoItem(-1);
                    } else if (chart.getShowInfoIndex() != -1) {
                        setInfoItem(chart.getShowInfoIndex());
                    }
                }
            });
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        if (msg.what == REFRESH_NAME) {
            String name = (String) msg.obj;
            // A null name is shown as an empty string.
            nameTv.setText(name == null ? "" : name);
        }
    }

    Scroller scroller = null;
    VelocityTracker mVelocityTracker = null;

    final void abortScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Trackers come from a pool, so each obtain must be matched by releaseVelocityTracker.
     */
    final void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    final void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * The pixel step is turned into a value shift and the range is clamped to -1 on the left and
     * itemCount on the right. For example, range [10, 60], itemCount 100 and offset 15 would give
     * [-5, 45], so offset becomes 11 and the range [-1, 49].
     */
    public void computeScroll() {
        if (scroller == null || chart == null || outCtrlListener == null || chart.xMapper == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();
            //横坐标的偏移量
            double offset = chart.xMapper.toValue(currentX).doubleValue() - chart.xMapper.toValue(lastScrollerX).doubleValue();
            double[] xRangeValue = chart.xMapper.getValueRange();
            if (xRangeValue[0] - offset < -1) {
                offset = xRangeValue[0] + 1;
            } else if (xRangeValue[1] - offset > chart.getItemCount()) {
                offset = xRangeValue[1] - chart.getItemCount();
            }
            outCtrlListener.updateXRange(xRangeValue[0] - offset, xRangeValue[1] - offset);
            lastScrollerX = currentX;
        }
    }

    /**
     * 显示删除按钮，并设置name的背景
     */
    final void showOrDismissDelete(boolean isShowDelete) {
        if (isShowDelete) {
            deleteIcon.setVisibility(View.VISIBLE);
            nameTv.setVisibility(View.GONE);
            name_ly.setBackgroundResource(R.drawable.com_talrotia_chart_search__cornor);
        } else {
            deleteIcon.setVisibility(View.GONE);
            nameTv.setVisibility(View.VISIBLE);
            CommonUtils.setBackgroundDrawable(name_ly, null);
        }
    }

    /**
     * Maps preference keys to this tiConfig's parameters; stc and stcl are separate entries, and
     * an unknown key gives null.
     */
    final TiParameter getTiParameterByKey(String key) {
        if ("sma".equals(key))
            return tiConfig.ma;
        else if ("sar".equals(key))
            return tiConfig.sar;
        else if ("bb".equals(key))
            return tiConfig.bb;
        else if ("dmi".equals(key))
            return tiConfig.dmi;
        else if ("macd".equals(key))
            return tiConfig.macd;
        else if ("obv".equals(key))
            return tiConfig.obv;
        else if ("roc".equals(key))
            return tiConfig.roc;
        else if ("rsi".equals(key))
            return tiConfig.rsi;
        else if ("stc".equals(key))
            return tiConfig.stc;
        else if ("stcl".equals(key))
            return tiConfig.stcl;
        else if ("vol".equals(key))
            return tiConfig.vol;
        else if ("will".equals(key))
            return tiConfig.will;
        return null;
    }

    /**
     * Inverse of getTiParameterByKey for the lower indicators only: ma, sar and bb give null. An
     * StcParameter of type 1 maps to "stc" and any other type to "stcl".
     */
    final String getTypeByTiParameter(TiParameter t) {
        if (t instanceof DmiParameter) {
            return "dmi";
        } else if (t instanceof MacdParameter) {
            return "macd";
        } else if (t instanceof ObvParameter) {
            return "obv";
        } else if (t instanceof RocParameter) {
            return "roc";
        } else if (t instanceof SriParameter) {
            return "rsi";
        } else if (t instanceof StcParameter) {
            return ((StcParameter) t).getType() == 1 ? "stc" : "stcl";
        } else if (t instanceof VolParameter) {
            return "vol";
        } else if (t instanceof WillianParameter) {
            return "will";
        } else {
            return null;
        }
    }

    @Override
    public void onSearchChanged(String code) {
        codeTv.setText(code);
    }

    @Override
    public void onFinishSearchCode(String code_108, ChartCommand.ReqTypeOfChart type) {
        code108Str = code_108;
        hasSearch = true;
        CommonUtils.setGAevent("Quote", "FullChart_Chg code");
        isShowProstickChartBtn(code108Str, type);
        if (ChartCommand.ReqTypeOfChart.Future.equals(type)) {
            code_108 = ChartCommand.change108ToMonth(code_108);
        }
        outCtrlListener.changeCode(code_108, type);
    }

    @Override
    public void refresh() {
        outCtrlListener.refresh();
    }

    /**
     * False when logged out or the code is null. SH. and CSI. codes follow the SH setting, and
     * SZ.0, SZ.3 and SZSE. codes follow the SZ setting. Every other code follows the HK setting,
     * and a Future there also needs future stream rights.
     */
    public boolean needSendOrRemoveTcp(String code, ChartCommand.ReqTypeOfChart type) {
        if (!CommonUtils.isLoginOn || code == null) {
            return false;
        }
        if (code.startsWith("SH.") || code.startsWith("CSI.")) {//沪
            if (ConfigurationUtils.isShQuoteTypeSs()) {
                return true;
            }
        } else if (code.startsWith("SZ.0") || code.startsWith("SZ.3") || code.startsWith("SZSE.")) {//深
            if (ConfigurationUtils.isSzQuoteTypeSs()) {
                return true;
            }
        } else {//港
            if (ConfigurationUtils.isHkQuoteTypeSs()) {
                if (ChartCommand.ReqTypeOfChart.Future != type || AuthenticationUtils.isFutureSsRight()) {
                    return true;
                }
            }
        }
        return false;
    }
}
