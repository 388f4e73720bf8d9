/*
 * Shows a list of contracts in paired day and night codes, with two chart views that follow the
 * selected row. sendRequest fetches the market status and sets which rows show night data. It then
 * calls the subclass request hooks and hands the selected row's data to dayCRS and nightCRS.
 * Pushed quote batches go to MyRunnable on a shared executor, which updates futureDataMap in place
 * and posts REFRESH_ADAPTER to mHandler. initViews must run after view is set, because it creates
 * the adapter and both chart structs that the other methods use.
 */
package com.talrotia.library.mq.future;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.viewpager.ViewPagerListView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// CHECKSTYLE:OFF
public class FutureRefreshBmpFrag extends RefreshContentFragment implements FutureBaseAdapter.FutureClickListener,MyChartInterface {
    /**
     * Message code sent by MyRunnable and handled in _refreshUI to end a pull refresh and reload
     * the adapter lists.
     */
    protected static final int REFRESH_ADAPTER =2;

    protected ViewPagerListView mListview;
    //保存期货的动态数据
    protected Map<String, FutureDataStruct> futureDataMap = new HashMap<String, FutureDataStruct>();
    List<View> layoutViews;
    protected FutureQuoteWatchListNewAdapter madapter;
    protected String remark;
    protected ChartRequestStruct dayCRS;
    protected ChartRequestStruct nightCRS;

    protected String underlyUrl;
    /**
     * Maps row index to 1 (show night data) or 0; it is filled in sendRequest only while
     * canShowNight is true.
     */
    protected SparseIntArray showNightMap = new SparseIntArray();
    /**
     * One-shot flag: sendRequest clears it after the first fill, so later responses leave
     * showNightMap as it is.
     */
    protected boolean canShowNight = false;
    //夜约合约单号
    protected List<String> nightCodes = new ArrayList<String>();
    //T合约单号
    protected List<String> dayCodes = new ArrayList<String>();

    protected  String[] times = new String[2];

    String curCode = "";
    String codeStr = "";
    protected View view;

    /*请求市场状态*/
    @Override
    public void sendRequest() {
        // Queries market status with the fixed parameter code=HSI; everything below runs in the
        // response callback.
        RequestCommand.send4ListData(new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                FutureUtil.MARKET_STATUS = FutureUtil.handlerMarketStatus(response);
                // Example: dayCodes has three entries, nightCodes is ["A", ""] and the market is
                // in night status, giving {0:1, 1:0, 2:0}; a row with no night code or an empty
                // one always gets 0.
                if (canShowNight) {
                    canShowNight = false;
                    for (int i = 0; i < dayCodes.size(); i++) {
                        if (nightCodes.size() > i && !TextUtils.isEmpty(nightCodes.get(i))) {
                            int nightStatue = FutureUtil.MARKET_STATUS == FutureUtil.NIGHT_MARKET ? 1 : 0;
                            showNightMap.put(i, nightStatue);
                        } else {
                            showNightMap.put(i, 0);
                        }
                    }
                }
                // Both hooks are empty here, so a subclass supplies the actual contract and
                // underlying requests.
                sendRequestForFuture();
                sendRequestForUnderly();
                int selectedPosition = madapter.getSelectedPosition();


                // The index is checked against each list on its own, because nightCodes can be
                // shorter than dayCodes.
                if (selectedPosition >= 0 &&  dayCodes.size() > selectedPosition) {
                    String dayCode = dayCodes.get(selectedPosition);
                    FutureDataStruct fds = futureDataMap.get(dayCode);
                    // The map lookup may return null when the code has no entry yet; that null is
                    // passed on as is.
                    dayCRS.handleChartData(fds);
                }

                if (selectedPosition >= 0 && nightCodes.size() > selectedPosition) {
                    String nightCode = nightCodes.get(selectedPosition);
                    FutureDataStruct fds = futureDataMap.get(nightCode);
                    nightCRS.handleChartData(fds);
                }
                // Uses the view of the main fragment recorded in CommonUtils, not this fragment's
                // view.
                FutureUtil.handleGesture(CommonUtils.currentMainFragment.view);
            }
        }, new CommonUtils.RequestErrorListener(), CommonUtils.getString(R.string.com_talrotia_market_status) + "?code=HSI", null);

    }

    public void sendRequestForUnderly(){};

    public void sendRequestForFuture(){};

    @Override
    public void sendChartData(FutureDataStruct fds) {
        // Scrolls to the selected row and then routes the data by code type: T codes go to the day
        // chart and all others to the night chart.
        mListview.smoothScrollToPosition(madapter.getSelectedPosition());
        madapter.notifyDataSetChanged();
        if(fds.isTCode()) dayCRS.handleChartData(fds);
        else nightCRS.handleChartData(fds);
    }

    /**
     * Click handler for one chart view; isTCode picks whether it reads the day or the night chart
     * struct.
     */
    static class OnChartClickListener implements View.OnClickListener {
        final FutureRefreshBmpFrag frag ;
        private boolean isTCode;

        public  OnChartClickListener( FutureRefreshBmpFrag frag,boolean isTCode ){
            this.frag = frag ;
            this.isTCode = isTCode;
        }
        @Override
            public void onClick(View v) {
                FutureRefreshBmpFrag frag = this.frag;
                // With no row selected the click is ignored. isClick is set before the null
                // checks, so it stays true even when a later check returns early.
                if (frag.madapter.getSelectedPosition() < 0) return;
                CommonUtils.isClick = true;
                if (isTCode) {
                    if (frag.dayCRS == null) return;
                    if (frag.dayCRS.fds == null) return;
                    CommonUtils.future_current_code = frag.dayCRS.fds.getCode();
                } else {
                    if (frag.nightCRS == null) return;
                    if (frag.nightCRS.fds == null) return;
                    CommonUtils.future_current_code = frag.nightCRS.fds.getCode();
                }
                // Opens the chart page for the code just stored in future_current_code, with the
                // fixed argument "I5".
                CommonUtils.jumpToChartPage(CommonUtils.curActivity, CommonUtils.future_current_code, "I5");


            }
        }

    /**
     * 初始化界面
     *
     */
    public void initViews() {

        // Without a view nothing is built, and madapter, mListview, dayCRS and nightCRS stay null.
        if(view == null) return;
        underlyUrl = CommonUtils.getString(R.string.com_talrotia_future_underly);
        swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this refresh as user-started, so _refreshUI ends the pull animation on the
                // next REFRESH_ADAPTER.
                isRefreshing = true;
                sendRequest();
            }
        });
        /*期指界面listview控件*/
        mListview = (ViewPagerListView) view.findViewById(R.id.future_listview);
        mListview.setSwipe(swipe);
        // The adapter gets the same map and lists, so changes made here show up after
        // notifyDataSetChanged.
        madapter = new FutureQuoteWatchListNewAdapter(futureDataMap, dayCodes, nightCodes, remark, this, swipe);
        madapter.setShowNightMap(showNightMap);
        mListview.setAdapter(madapter);
        // Must come after the adapter is created, because initViewPager calls
        // madapter.setChartViews.
        initViewPager();

    }

    protected void initViewPager() {
        layoutViews = new ArrayList<View>();
        // Two views from the same layout: index 0 is the day chart and index 1 is the night chart,
        // matching the click listeners and chart structs below.
        View middleView = CommonUtils.curActivity.getLayoutInflater().inflate(R.layout.com_talrotia_future_mine_chart, null);
        View middleView1 = CommonUtils.curActivity.getLayoutInflater().inflate(R.layout.com_talrotia_future_mine_chart , null);
        layoutViews.add(middleView);
        layoutViews.add(middleView1);
        layoutViews.get(0).setOnClickListener(new OnChartClickListener(this, true));
        layoutViews.get(1).setOnClickListener(new OnChartClickListener(this, false));
        // The legend's right margin is the chart's right drawing width, cut to an int.
        int margins = (int) FutureUtil.getRigthDrawDataLength();
        for (View v : layoutViews) {
            View legendLayout = v.findViewById(R.id.legend);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, margins, 0);
            legendLayout.setLayoutParams(layoutParams);
        }

        nightCRS = new ChartRequestStruct((LinearLayout) layoutViews.get(1),this);
        dayCRS = new ChartRequestStruct((LinearLayout) layoutViews.get(0),this);
        madapter.setChartViews(layoutViews.get(0), layoutViews.get(1));
    }

    @Override
    public void _refreshUI(Message msg){
        switch(msg.what){
            case REFRESH_ADAPTER:
                if(isRefreshing) {
                    isRefreshing =false;
                    swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
                }
                // Reassigns the current code lists so rows added or changed by the worker are
                // shown.
                if(madapter != null) madapter.setList(dayCodes,nightCodes);
                break;
        }
    }
    @Override
    public boolean refreshChildAndScrollTop() {
        // Returns false when there is no list or it is already at the top; otherwise it posts a
        // jump to row 0 and returns true.
        if (mListview == null) return false;
        if (mListview.isTop()) return false;
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                mListview.setSelection(0);
            }
        });

        return true;
    }

    /**
     * Empty hook called by MyRunnable on the executor thread for each quote that is not in codes.
     */
    public void setUnderlyData(QuoteStruct qs){

    }

    /**
     * Set by MyRunnable while it applies a batch, then read and cleared at the end of the same
     * run.
     */
    protected boolean isNeedRefresh = false;

    /**
     * Runs off the main thread. It changes FutureDataStruct entries directly and sends all UI work
     * through the fragment's mHandler.
     */
    static class MyRunnable implements Runnable{
        final FutureRefreshBmpFrag frag ;
        private List<DataStruct> dataStructList;
        private List<String> codes;

        public MyRunnable(FutureRefreshBmpFrag frag ,List dataStructList  , List codes){
            this.frag = frag;this.dataStructList = dataStructList;this.codes = codes;
        }

        @Override
        public void run() {
            final FutureRefreshBmpFrag fmain =frag;
            for (DataStruct data : dataStructList) {
                if (data instanceof QuoteQueue) {
                    QuoteQueue datas = (QuoteQueue) data;
                    if (datas.size() > 0) {
                        for (QuoteStruct qs : datas.getQueue()) {
                            String code = qs.getCode();
                            //刷新合约数据
                            if (!(TextUtils.isEmpty(code)) && codes.contains(code)) {
                                FutureDataStruct futureDataStruct = null;
                                futureDataStruct = fmain.futureDataMap.get(code);
                                // Quotes for codes with no map entry yet are dropped and do not
                                // trigger a refresh.
                                if(futureDataStruct != null) {
                                    fmain.isNeedRefresh = true;
                                    futureDataStruct.upDate(qs);
                                }
                            } else { //刷新标的数据
                                fmain.setUnderlyData(qs);
                                // The underlying is matched only against the day chart's contract;
                                // with no day data curCode is null and nothing is redrawn.
                                String curCode = fmain.dayCRS.fds == null ? null : fmain.dayCRS.fds.getUnderlyCode();
                                if (code != null && code.equals(curCode)) {
                                    Map fvm = qs.getFieldValueMap();
                                    if (fvm.containsKey("49") || fvm.containsKey("34")) {
                                        // The night chart looks at underlying changes only when a
                                        // row is selected and either the market is in night status
                                        // or the night chart has no indexDrawLine.
                                        if (fmain.nightCRS != null && fmain.madapter.getSelectedPosition() >= 0 && (FutureUtil.MARKET_STATUS == FutureUtil.NIGHT_MARKET || TextUtils.isEmpty(fmain.nightCRS.indexDrawLine))) {
                                            boolean isNeedDrawUnderly = fmain.nightCRS.changeUnderlyCloseOrNominal();
                                            if (isNeedDrawUnderly) {
                                                // The redraw is posted so it runs on the handler's
                                                // thread, not on the executor.
                                                fmain.mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        fmain.nightCRS.reDrawChart();
                                                    }
                                                });

                                            }
                                        }
                                        // The day chart reacts only to key "49", while the night
                                        // chart above reacts to "49" or "34".
                                        if(fvm.containsKey("49")){
                                            boolean isNeedDrawUnderly = fmain.dayCRS.changeUnderlyCloseOrNominal();
                                            if (isNeedDrawUnderly) {
                                                fmain.mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        fmain.dayCRS.reDrawChart();
                                                    }
                                                });

                                            }
                                        }

                                    }
                                }
                            }


                        }
                    }
                }
            }
            // A single adapter refresh is sent per batch, however many contracts changed.
            if(fmain.isNeedRefresh){
                fmain.isNeedRefresh =false;
                fmain.mHandler.sendEmptyMessage(REFRESH_ADAPTER);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void _refresh(List<DataStruct> dataStructList) {
        super._refresh(dataStructList);

        // Hands the raw batch and the inherited codes list to the shared executor, so _refresh
        // returns without waiting for the update.
        MyRunnable myRunnable = new MyRunnable(this, dataStructList, codes);
		CommonUtils.refreshExecutorService.execute(myRunnable);

    };

    @Override
    public void onItemClick(final int position,FutureDataStruct dayFds,FutureDataStruct nightFds){
        // The subclass hook runs before the selection changes, so it still sees the old selected
        // position in the adapter.
        sendRequestOnItemClick(position,dayFds,nightFds);
        madapter.setSelectedPosition(position);
        madapter.notifyDataSetChanged();
        mListview.smoothScrollToPosition(position);
        // Charts change only when dayFds is non-null and its month index is at most 1; for
        // example, index 2 leaves both charts on the earlier contract.
        if(dayFds != null && dayFds.getMonthIndex() <= 1) {
            if(dayCRS != null)  dayCRS.handleChartData(dayFds);
            if(nightCRS != null) nightCRS.handleChartData(nightFds);
        }
        madapter.notifyDataSetChanged();
    }

    /**
     * Empty hook for subclasses to issue per-row requests.
     */
    protected void sendRequestOnItemClick(int position,FutureDataStruct dayFds,FutureDataStruct nightFds){

    }
}
