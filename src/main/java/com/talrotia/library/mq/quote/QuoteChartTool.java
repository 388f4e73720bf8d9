/*
 * Fetches minute-line history for a ChartModel on a background executor, puts the result into the
 * small quote chart and redraws the view through a Handler. subscribeDataForMinute may first
 * subscribe to snapshot updates, then sends a history request. Its listener drops stale responses,
 * stores the formatted data in the model and replays the snapshots buffered in
 * model.ssDataBeforHistory. It then posts a ChartRefreshTask. updateDataForChart merges one
 * snapshot into the model's current data and redraws; the replay calls it with historyData true.
 */
package com.talrotia.library.mq.quote;

import android.os.Handler;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.SmallChartFoQuote;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartCommand.ReqTypeOfChart;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.mq.chart.ChartModel;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests minute line data for a chart model and redraws the small quote chart.
 */
public class QuoteChartTool {
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * tool, so posted redraws run there rather than on the executor.
     */
    Handler mHandler = new Handler() {
    };

    SmallChartFoQuote chartForMinute;
    View chartView;
    /**
     * Read when a refresh task runs and passed into snapshot replay; it stays null until
     * setTimeInfo is called.
     */
    TradingTimeInfo timeInfo;

    public QuoteChartTool(View view, SmallChartFoQuote chart) {
        chartView = view;
        chartForMinute = chart;
    }

    public SmallChartFoQuote getChartForMinute() {
        return chartForMinute;
    }

    public void setChartForMinute(SmallChartFoQuote smallChartFoQuote) {
        chartForMinute = smallChartFoQuote;
    }

    public TradingTimeInfo getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TradingTimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    /**
     * Returns at once; curRequestTime tags this request so that later responses can be matched to
     * it.
     */
    public void subscribeDataForMinute(final ChartModel model, final String subType, final long curRequestTime) {
        CommonUtils.executorService.execute(new Runnable() {
            @Override
            public void run() {
                final String code = model.getCode();
                final String interval = model.getInterval();
                // A null or empty code stops the request before the chart or the model is touched.
                if (null == code || "".equals(code)) {
                    return;
                }

                chartForMinute.setCode(code);
                ReqTypeOfChart chartType = ChartCommand.getTypeForChart(code);

                // The snapshot subscription is sent only when logged in and subType is "2".
                if (CommonUtils.isLoginOn && "2".equals(subType)) {
                    ChartCommand.subscribeSSData(code, interval, "0");
                }

                //因為要一直送請求所以在這檢查一下現在的code是否和拿到資料的一致
                if (!code.equals(model.getCode()) || !interval.equals(model.getInterval())) {
                    // Abandoning here leaves ssDataBeforHistory unchanged, so any newer request
                    // for the new code keeps its buffer.
                    return;
                }

                // Snapshots left from earlier requests are cleared so that only those buffered
                // while this history is loading get replayed.
                model.ssDataBeforHistory.clear();
                ChartListener listener = new ChartListener(curRequestTime) {
                    @Override
                    public void handleChartData(List<String> resultList) {
                        // The callback is ignored unless the listener's requestTime still equals
                        // the time this request was made with.
                        if (requestTime != curRequestTime) {
                            return;
                        }

                        final OriginalData droidChartData = ChartDataFormatter.createChartDataLine(code, resultList, interval);
                        OriginalData d;
                        // When logged out and the formatter returns null, d stays null: the model
                        // is given null and the replay's time update is skipped.
                        if (CommonUtils.isLoginOn && droidChartData == null) {
                            d = new OriginalData();
                            d.setTimeList(new ArrayList<>());
                            d.setOpenList(new ArrayList<>());
                            d.setHighList(new ArrayList<>());
                            d.setLowList(new ArrayList<>());
                            d.setCloseList(new ArrayList<>());
                            d.setVolumeList(new ArrayList<>());
                            model.setChartData(d);// 設定無資料要清空的回到前端，避免Model還是持有舊資料，
                        } else {
                            d = droidChartData;
                            model.setChartData(d);
                        }
                        // Replay and clearing run under the model's monitor, so they act as one
                        // step for any other code that locks the model.
                        synchronized (model) {
                            if (!model.ssDataBeforHistory.isEmpty()) {

                                // apply the snapshots received before the history data arrived
                                if (null != d) {
                                    // Sets the formatter's static httpLastTime to the newest
                                    // history time before the replay runs through that formatter.
                                    ChartDataFormatter.httpLastTime = d.getMaxTime();
                                }

                                for (int i = 0; i < model.ssDataBeforHistory.size(); i++) {
                                    // Buffered snapshots are merged in the order they arrived.
                                    updateDataForChart(code, model.ssDataBeforHistory.get(i), model, timeInfo, true);
                                }
                                model.ssDataBeforHistory.clear();
                            }
                        }
                        {
                            // This posts after any replay, so the redraw shows history and
                            // snapshots together.
                            mHandler.post(new ChartRefreshTask(QuoteChartTool.this, d));
                        }
                    }
                };

                // The response arrives through the listener's handleChartData.
                ChartCommand.sendGetDataChart_New(listener, null,
                        code, interval, "CLOSE", chartType, true, 200);
            }
        });
    }


    /**
     * Gives the snapshot, the model's interval and its current data to the formatter, then shows
     * that same data object.
     */
    public void updateDataForChart(String code, Map<String, Object> snapshot, final ChartModel model, TradingTimeInfo timeInfo, boolean historyData) {
        OriginalData od = model.getChartData();
        String interval = model.getInterval();
        ChartDataFormatter.setReturnCodeDataForMinuteLine(snapshot, interval, code, od, historyData);
        if (null != od) { //第一次收到SS時，http收尚未返回，會有無資料的情況並不準備更新圖
            // The chart's data is set on the calling thread; only the invalidate is posted to the
            // Handler.
            chartForMinute.setChartData(od);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // update chart
                    chartView.invalidate();
                }
            });
        }
    }


}
