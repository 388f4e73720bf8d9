/*
 * Drives a futures quote list with a paired day and night chart: each row index ties a day
 * contract code in dayCodes to an optional night code in nightCodes, and both are looked up in
 * futureDataMap. initViews builds the list adapter and then calls initViewPager, which creates the
 * two chart layouts and their ChartRequestStruct objects; most other methods assume both steps
 * have run. Incoming quotes go through handleQuoteStruct, which updates row data, market status or
 * underlying data and records what must be redrawn as keys in flagMap. handleUI later acts on
 * those keys. Subclasses supply setUnderlyData and may override the empty request hooks.
 */
package com.talrotia.library.mq.future;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.viewpager.ViewPagerListView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonTimerRunRefreshSsFrag;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FutureRefreshSsFrag extends CommonTimerRunRefreshSsFrag implements FutureBaseAdapter.FutureClickListener, MyChartInterface {
    /**
     * Keyed by contract code; handleQuoteStruct only updates codes that already have an entry
     * here, so entries must exist before their quotes arrive.
     */
    protected Map<String, FutureDataStruct> futureDataMap = new HashMap<String, FutureDataStruct>();
    /**
     * Maps a row index to 1 when that row shows its night contract and 0 otherwise; canShowNight
     * fills it and the adapter reads the same instance.
     */
    protected SparseIntArray showNightMap = new SparseIntArray();
    /**
     * One-shot flag: canShowNight rebuilds showNightMap only while this is true, and clears it
     * afterward.
     */
    protected boolean canShowNight = false;

    /**
     * Index-aligned with dayCodes; it may be shorter, and an empty entry means that row has no
     * night contract.
     */
    protected List<String> nightCodes = new ArrayList<String>();
    protected List<String> dayCodes = new ArrayList<String>();
    public String underlyCode;
    /**
     * Keys put into the flagMap that handleUI reads; only their presence matters, and the values
     * put in this class are always null.
     */
    protected final String REFRESH_ADAPTER = "adapter";
    protected final String REFRESH_UNDERLY = "underly";
    protected final String REFRESH_MARKET_STATUS = "status";
    protected final String DRAW_DAY_CHART = "day";
    protected final String DRAW_NIGHT_CHART = "chart";

    protected ViewPagerListView mListview;
    protected FutureBaseAdapter madapter;
    protected View view;
    protected String remark = CommonUtils.getString(R.string.com_talrotia_future_remark_show_chart);

    protected ChartRequestStruct dayCRS;
    protected ChartRequestStruct nightCRS;
    List<View> layoutViews;
    /**
     * Last market status acted on; stays -1 until the change branch of handleMarketStatus first
     * runs.
     */
    int matketStatuc=-1;
    /**
     * True until the first market status arrives, which triggers the initial chart and data
     * requests.
     */
    boolean isNeedRequestByMarketStatus=true;

    @Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
    }

    @Override
    public void structList() {
        super.structList();
    }

    @Override
    public void sendChartData(FutureDataStruct data) {
        // Contracts whose isTCode is true go to the day chart; all others go to the night chart.
        if (data.isTCode()) dayCRS.handleChartData(data);
        else nightCRS.handleChartData(data);
    }

    public void initViews() {
        // Returns silently until the subclass has inflated view.
        if (view == null) return;
        initPullToRefresh(view);
        mListview = (ViewPagerListView) view.findViewById(R.id.future_listview);
        if (swipe.getPullable()) {
            mListview.setSwipe(swipe);
        }
        // Depth pages get FutureDepthAdapter; every other subclass gets
        // FutureQuoteWatchListNewAdapter.
        if (this instanceof FutureDepthSsFrag) madapter = new FutureDepthAdapter(dayCodes, nightCodes, futureDataMap, this,swipe);
        else madapter = new FutureQuoteWatchListNewAdapter(futureDataMap, dayCodes, nightCodes, remark, this,swipe);
        madapter.setShowNightMap(showNightMap);
        mListview.setAdapter(madapter);
        madapter.setNeedChangeBg(true);
        // Must run after the adapter exists, because initViewPager hands it the chart views.
        initViewPager();
    }

    protected void initViewPager() {
        layoutViews =new ArrayList<View>();
        // Index 0 becomes the day chart and index 1 the night chart; the two click listeners and
        // the ChartRequestStruct objects below depend on that order.
        layoutViews.add(CommonUtils.curActivity.getLayoutInflater().inflate(R.layout.com_talrotia_future_mine_chart, null));
        layoutViews.add(CommonUtils.curActivity.getLayoutInflater().inflate(R.layout.com_talrotia_future_mine_chart, null));
        layoutViews.get(0).setOnClickListener(new View.OnClickListener() {
            final boolean isTCode = true;
            @Override
            public void onClick(View v) {

                // No jump happens while no row is selected or while this listener's chart has no
                // data loaded.
                if(madapter.getSelectedPosition()<0)return;
                CommonUtils.isClick=true;
                if (isTCode) {
                    if (dayCRS != null && dayCRS.fds != null) {
                        CommonUtils.future_current_code = dayCRS.fds.getCode();
                    } else {
                        return;
                    }
                } else {
                    if (nightCRS != null && nightCRS.fds != null) {
                        CommonUtils.future_current_code = nightCRS.fds.getCode();
                    } else {
                        return;
                    }
                }
                CommonUtils.jumpToChartPage(CommonUtils.curActivity,CommonUtils.future_current_code,"I5");
            }
        });
        layoutViews.get(1).setOnClickListener(new View.OnClickListener() {
            final boolean isTCode = false;
            @Override
            public void onClick(View v) {

                if(madapter.getSelectedPosition()<0)return;
                CommonUtils.isClick=true;
                if (isTCode) {
                    if (dayCRS != null && dayCRS.fds != null) {
                        CommonUtils.future_current_code = dayCRS.fds.getCode();
                    } else {
                        return;
                    }
                } else {
                    if (nightCRS != null && nightCRS.fds != null) {
                        CommonUtils.future_current_code = nightCRS.fds.getCode();
                    } else {
                        return;
                    }
                }
                CommonUtils.jumpToChartPage(CommonUtils.curActivity,CommonUtils.future_current_code,"I5");
            }
        });
        int rightDataLength = (int) FutureUtil.getRigthDrawDataLength();
        for (View view :layoutViews){
            View legend = view.findViewById(R.id.legend);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, rightDataLength, 0);
            legend.setLayoutParams(params);
        }
        dayCRS = new ChartRequestStruct((LinearLayout) layoutViews.get(0), this);
        nightCRS = new ChartRequestStruct((LinearLayout) layoutViews.get(1), this);
        madapter.setChartViews(layoutViews.get(0), layoutViews.get(1));
        if(SettingHelper.updateType == 1){
            nightCRS.isNeedTcpData=true;
            dayCRS.isNeedTcpData=true;
        }
    }



    /**
     * Loads both charts for the selected row before the hooks send their requests; an index past
     * the end of nightCodes leaves the night chart untouched.
     */
    protected void sendRequestForCodes() {
        int selectedPosition = madapter.getSelectedPosition();
        if (selectedPosition >= 0 && dayCodes.size() > selectedPosition) dayCRS.handleChartData(futureDataMap.get(dayCodes.get(selectedPosition)));
        if (selectedPosition >= 0 && nightCodes.size() > selectedPosition) nightCRS.handleChartData(futureDataMap.get(nightCodes.get(selectedPosition)));
        sendRequestForUnderly();
        sendRequestForFuture();
    }

    /**
     * This hook and sendRequestForFuture are empty here and do nothing unless a subclass overrides
     * them.
     */
    public void sendRequestForUnderly() {

    }

    public void sendRequestForFuture() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Example with three day rows and nightCodes ["A", ""]: during the night market row 0 maps to
     * 1, row 1 maps to 0 because its code is empty, and row 2 maps to 0 because nightCodes has no
     * entry; outside the night market every row maps to 0.
     */
    public void canShowNight() {
        if (canShowNight) {
            canShowNight = false;
            for (int i = 0; i < dayCodes.size(); i++) {
                if (nightCodes.size() > i && !TextUtils.isEmpty(nightCodes.get(i))) showNightMap.put(i, FutureUtil.MARKET_STATUS == FutureUtil.NIGHT_MARKET ? 1 : 0);
                else showNightMap.put(i, 0);
            }
        }
    }

    @Override
    public void handleUI(HashMap<String, Object> flagMap) {
        // The adapter refresh is skipped when the list was never built.
        if (flagMap.containsKey(REFRESH_ADAPTER) && madapter != null) {
            madapter.setList(dayCodes, nightCodes);
        }

        // Both chart checks assume initViewPager has already created dayCRS and nightCRS.
        if (flagMap.containsKey(DRAW_DAY_CHART) && dayCRS.fds != null) {
            dayCRS.reDrawChart();
        }

        if (flagMap.containsKey(DRAW_NIGHT_CHART) && nightCRS.fds != null) {
            nightCRS.reDrawChart();
        }

    }

    private void upDateChart(QuoteStruct quote) {
        // Every quote is offered to both charts; the null checks cover quotes that arrive before
        // initViewPager has run.
        if (dayCRS != null) dayCRS.upDateChartData(quote);
        if (nightCRS != null) nightCRS.upDateChartData(quote);
    }

    @Override
    public void handleQuoteStruct(QuoteStruct quote, HashMap<String, Object> flagMap) {
        String code = quote.getCode();
        if (code == null) return;
        Map<String, Object> fieldValueMap = quote.getFieldValueMap();
        // Three routes: a code in codes updates its row, HSI with field 292 carries the market
        // status, and anything else is treated as possible underlying data.
        if (TextUtils.isEmpty(code) == false && codes.contains(code)) {
            FutureDataStruct data = futureDataMap.get(code);
            if (data != null) {
                isNeedRefresh=true;
                data.upDate(quote);
                flagMap.put(REFRESH_ADAPTER, null);
                // A quote carrying field I5 redraws only the chart on that contract's side.
                if (fieldValueMap.get("I5") != null) flagMap.put(data.isTCode() ? DRAW_DAY_CHART : DRAW_NIGHT_CHART, null);
            }
            upDateChart(quote);
        } else if (code.equals("HSI") && fieldValueMap.containsKey("292")) {
            handleMarketStatus((String) fieldValueMap.get("292"), flagMap);
        } else {
            // setUnderlyData is the subclass's test and update; a true result marks the underlying
            // area for refresh.
            if (setUnderlyData(quote)) {
                isNeedRefresh = true;
                flagMap.put(REFRESH_UNDERLY, null);
                if (code.equals(underlyCode) && (fieldValueMap.containsKey("49") || fieldValueMap.containsKey("34"))) {
                    // The night chart is redrawn during the night market, or when it has no index
                    // line yet, but only with a selected row and when changeUnderlyCloseOrNominal
                    // returns true; the day chart reacts to field 49 alone, not 34.
                    if (nightCRS != null && (FutureUtil.MARKET_STATUS == FutureUtil.NIGHT_MARKET || TextUtils.isEmpty(nightCRS.indexDrawLine)) && madapter.getSelectedPosition()>=0 && nightCRS.changeUnderlyCloseOrNominal()) {
                        flagMap.put(DRAW_NIGHT_CHART, null);
                    }
                    if (quote.getFieldValueMap().containsKey("49") && dayCRS != null && dayCRS.changeUnderlyCloseOrNominal()) {
                        flagMap.put(DRAW_DAY_CHART, null);
                    }
                }
            }
            upDateChart(quote);
            // Field I5 on a quote that is not a row contract always flags the day chart.
            if (fieldValueMap.containsKey("I5")) {
                flagMap.put(DRAW_DAY_CHART, null);
            }
        }
    }

    public void handleMarketStatus(String status,HashMap<String, Object> flagMap) {
        try {
            // The status is parsed with 0 as the fallback argument and stored globally before
            // either branch runs.
            FutureUtil.MARKET_STATUS = StringUtil.parseToInt(status, 0);
            // The first status only rebuilds night flags and sends the initial requests, leaving
            // matketStatuc at -1, so the next status, even with the same value, takes the change
            // branch.
            if(isNeedRequestByMarketStatus){
                isNeedRequestByMarketStatus = false;
                canShowNight();
                sendRequestForCodes();
            }else if(matketStatuc != FutureUtil.MARKET_STATUS){
                matketStatuc = FutureUtil.MARKET_STATUS;
                canShowNight();
                // Charts are told of a status change only while a row is selected.
                if (madapter.getSelectedPosition() >= 0) {
                    dayCRS.changeMarketStatus();
                    nightCRS.changeMarketStatus();
                }
            }

            // Gesture handling is posted on every status message, changed or not.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    FutureUtil.handleGesture(CommonUtils.currentMainFragment.view);
                }
            });
        } catch (Exception e) {
            // Any exception is printed and swallowed, so it never reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when quote was underlying data that the subclass stored; handleQuoteStruct then
     * flags REFRESH_UNDERLY.
     */
    public abstract boolean setUnderlyData(QuoteStruct quote);

    @Override
    public void onItemClick(int position, FutureDataStruct dataDay, FutureDataStruct dataNight) {
        madapter.setSelectedPosition(position);
        madapter.notifyDataSetChanged();
        mListview.smoothScrollToPosition(position);
        // Charts load only for a non-null day contract whose month index is at most 1; the night
        // chart is then given dataNight even when it is null.
        if (dataDay != null && dataDay.getMonthIndex() <= 1) {
            if (dayCRS != null) {
                dayCRS.handleChartData(dataDay);
            }
            if (nightCRS != null) {
                nightCRS.handleChartData(dataNight);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                madapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public boolean refreshChildAndScrollTop() {
        // Returns false when there is no list or it is already at the top, and true once the
        // scroll to the first row has been posted.
        if(mListview==null)return false;
        if(mListview.isTop())return false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListview.setSelection(0);
            }
        });
        return true;
    }

}
