/*
 * Loads and draws a small intraday chart that sets a future against its underlying index.
 * handleChartData picks the contract. initChartModel resets the drawable and the labels.
 * subscribeDataForMinute then fetches history on a worker thread, for the future and, for T codes
 * only, the underlying. It waits until both fetches report back, then hands the data to the
 * drawable on the handler thread. Live quotes reach upDateChartData, which applies them under lock
 * or queues them until history exists. While a load runs, isHandleDataNow blocks new loads, and
 * the latest struct requested meanwhile goes to mCall afterwards.
 */
package com.talrotia.library.mq.future;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.chart.ChartCommand;
import com.talrotia.library.mq.chart.ChartListener;
import com.talrotia.library.storage.staticdata.TradingTimeInfo;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartRequestStruct {

    /**
     * Copied from the current struct on each load; one of the two becomes indexDrawLine, the
     * reference line passed to the drawable as its pre-close.
     */
    Double underlyClose;
    Double underlyNominal;
    String underlyCode;
    /**
     * Holds at most one struct, the latest one requested while a load was running, because
     * handleChartData clears it before each add.
     */
    List<FutureDataStruct> chartList = new ArrayList<FutureDataStruct>();
    private LinearLayout futureChartLy;
    LinearLayout drawChart;
    TransTextView[] chartRemarkTrans;
    SmallChartForFuture futureChartDrawable;
    /**
     * Serves as the request interval, the subscription interval and the key looked up in live
     * quote field maps.
     */
    String interval = "I5";
    TradingTimeInfo futureTimeInfo;
    TradingTimeInfo indexTimeInfo;
    OriginalData futureOhartData;
    OriginalData indexOhartData;
    /**
     * Live field maps that arrive while the matching chart data is still null; the history
     * callback replays and empties them.
     */
    ArrayList<Map<String, Object>> index_ssDataBeforHistory = new ArrayList<Map<String, Object>>();
    ArrayList<Map<String, Object>> future_ssDataBeforHistory = new ArrayList<Map<String, Object>>();
    /**
     * Guards the chart data references, both queues and the drawable's data swap across the
     * worker, callback and handler threads.
     */
    Object lock = new Object();
    /**
     * Subscribe and unsubscribe commands for live data are sent only when this is true.
     */
    boolean isNeedTcpData = false;
    Handler mHandler = new Handler();
    /**
     * Set on success or on error, so the wait loop in subscribeDataForMinute ends either way.
     */
    boolean hasGetIndexData;
    boolean hasGetFutureData;
    /**
     * Alias for this, used inside the anonymous classes.
     */
    ChartRequestStruct cqs = this;
    public FutureDataStruct fds;
    private LinearLayout loading;
    public MyChartInterface mCall;
    public String indexDrawLine;
    /**
     * True from the start of a load until the posted runnable has swapped the data in;
     * handleChartData defers new structs while it is set.
     */
    boolean isHandleDataNow;
    /**
     * Passed as the subscription type: "0" when SettingHelper.updateType is 1, otherwise "1".
     */
    String commandType;

    public ChartRequestStruct() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ChartRequestStruct(LinearLayout futureChartLy, MyChartInterface myChart) {
        this.futureChartLy = futureChartLy;
        // With a null layout only futureChartLy is set, and the views, drawable and mCall stay
        // null.
        if (this.futureChartLy == null) return;
        drawChart = (LinearLayout) this.futureChartLy.findViewById(R.id.draw_chart);
        chartRemarkTrans = new TransTextView[]{(TransTextView) this.futureChartLy.findViewById(R.id.index_text), (TransTextView) this.futureChartLy.findViewById(R.id.future_text)};
        futureChartDrawable = new SmallChartForFuture();
        // The drawable is installed as the background of drawChart, so invalidating that view
        // repaints the chart.
        CommonUtils.setBackgroundDrawable(drawChart, futureChartDrawable);
        loading = (LinearLayout) this.futureChartLy.findViewById(R.id.loading);
        mCall = myChart;
        if (SettingHelper.updateType == 1)
            commandType = "0";
        else
            commandType = "1";
    }

    /**
     * Clears the drawable to an empty chart with the new contract's format and trading times
     * before any data is fetched.
     */
    private void initChartModel(final FutureDataStruct struct) {
        if (struct == null) return;
        String futureCode = struct.getCode();
        if (TextUtils.isEmpty(futureCode)) return;
        futureTimeInfo = ChartDataFormatter.getTimeInfo(struct.getCode());
        indexTimeInfo = ChartDataFormatter.getTimeInfo(underlyCode);
        String decFormat = "0";
        // Codes starting with "VHS" show two decimals; all others show whole numbers.
        if (futureCode.startsWith("VHS"))
            decFormat = "0.00";
        DecimalFormat df = new DecimalFormat(decFormat);
        futureChartDrawable.setDf(df);
        // The night flag is the inverse of isTCode.
        futureChartDrawable.setNightCode(!struct.isTCode());
        futureChartDrawable.setPreClose(null);
        futureChartDrawable.setTradingTime(futureTimeInfo, indexTimeInfo);
        futureChartDrawable.initChartData(null, null);
        // View changes are posted to the handler because this can run off the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                drawChart.invalidate();
                // For short code "HSI" this gives "FHSI" for a T code and "FHSI*" otherwise.
                String tFutureCode = struct.isTCode() ? "F" + struct.getShortCode() : "F" + struct.getShortCode() + "*";
                // Keeps the text after the first dot, so "X.ABC" shows "ABC"; with no dot, indexOf
                // returns -1 and the whole code is shown.
                chartRemarkTrans[0].setText(struct.getUnderlyCode() == null ? "" : struct.getUnderlyCode().substring(struct.getUnderlyCode().indexOf(".") + 1));
                chartRemarkTrans[1].setText(tFutureCode);

            }
        });
    }

    private void subscribeDataForMinute(final String type) {
        // Both flags are reset before the worker starts, so the wait loop below waits for this
        // load's callbacks.
        cqs.hasGetFutureData = false;
        cqs.hasGetIndexData = false;
        CommonUtils.executorService.execute(new Runnable() {
            @Override
            public void run() {
                final String futureCode = fds.getCode();
                if (TextUtils.isEmpty(futureCode)) return;
                if (isNeedTcpData)
                    ChartCommand.subscribeSSData(futureCode, interval, type);
                // Nulling the data first makes live ticks that arrive during the request go to the
                // queue instead of to stale data.
                synchronized (lock) {
                    futureOhartData = null;
                    future_ssDataBeforHistory.clear();
                }
                ChartCommand.sendGetDataChart_New(new ChartListener() {
                                                      @Override
                                                      public void handleChartData(List<String> cds) {
                                                          futureOhartData = ChartDataFormatter.createChartDataLine(futureCode, cds, interval);
                                                          // When logged on and nothing was parsed, an empty
                                                          // data set is used so that later ticks are appended
                                                          // and not queued.
                                                          if (CommonUtils.isLoginOn && futureOhartData == null) {
                                                              futureOhartData = initOriginalData();
                                                          }
                                                          synchronized (lock) {
                                                              if (!future_ssDataBeforHistory.isEmpty()) {
                                                                  for (int i = 0; i < future_ssDataBeforHistory.size(); i++) {
                                                                      updateDataForChart(futureCode, future_ssDataBeforHistory.get(i), futureOhartData, futureTimeInfo);
                                                                  }
                                                                  future_ssDataBeforHistory.clear();
                                                              }
                                                          }
                                                          // Set only after the queued ticks are replayed, so
                                                          // the handler draws data that already includes them.
                                                          cqs.hasGetFutureData = true;
                                                      }
                                                  }, new Response.ErrorListener() {
                                                      @Override
                                                      public void onErrorResponse(VolleyError error) {
                                                          cqs.hasGetFutureData = true;
                                                      }
                                                  },
                        futureCode, interval, "CLOSE", ChartCommand.ReqTypeOfChart.Future, true, 200);
                synchronized (lock) {
                    indexOhartData = null;
                    index_ssDataBeforHistory.clear();
                }
                // Only T codes fetch the underlying's history; other codes draw the future alone
                // and set the index flag at once.
                if (fds.isTCode()) {
                    if (isNeedTcpData)
                        ChartCommand.subscribeSSData(underlyCode, interval, type);
                    ChartCommand.sendGetDataChart_New(new ChartListener() {
                                                          @Override
                                                          public void handleChartData(List<String> cds) {
                                                              indexOhartData = ChartDataFormatter.createChartDataLine(underlyCode, cds, interval);
                                                              if (CommonUtils.isLoginOn && indexOhartData == null) {
                                                                  indexOhartData = initOriginalData();
                                                              }
                                                              synchronized (lock) {
                                                                  if (!index_ssDataBeforHistory.isEmpty()) {
                                                                      for (int i = 0; i < index_ssDataBeforHistory.size(); i++) {
                                                                          updateDataForChart(underlyCode, index_ssDataBeforHistory.get(i), indexOhartData, indexTimeInfo);
                                                                      }
                                                                      index_ssDataBeforHistory.clear();
                                                                  }
                                                              }
                                                              cqs.hasGetIndexData = true;
                                                          }
                                                      }, new Response.ErrorListener() {
                                                          @Override
                                                          public void onErrorResponse(VolleyError error) {
                                                              cqs.hasGetIndexData = true;
                                                          }
                                                      },
                            underlyCode, interval, "CLOSE", ChartCommand.ReqTypeOfChart.Index, true, 200);
                    indexDrawLine = underlyClose == null ? "" : "" + underlyClose;
                } else {
                    indexDrawLine = "";
                    // Outside T codes, the day market uses the underlying close; other sessions
                    // prefer the nominal and fall back to the close when it is null.
                    if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET) {
                        indexDrawLine = underlyClose == null ? "" : "" + underlyClose;
                    } else {
                        if (underlyNominal != null)
                            indexDrawLine = "" + underlyNominal;
                        else
                            indexDrawLine = underlyClose == null ? "" : "" + underlyClose;
                    }
                    cqs.hasGetIndexData = true;
                }
                // Polls every 100 ms on the worker thread; it exits only once both flags are true.
                while (true) {
                    if (cqs.hasGetIndexData && cqs.hasGetFutureData) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The drawable and view are only touched through mHandler, with lock held, while
                // the data is swapped in.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            futureChartDrawable.setPreClose(indexDrawLine);
                            futureChartDrawable.initChartData(futureOhartData, indexOhartData);
                            drawChart.invalidate();
                            isHandleDataNow = false;
                        }
                        // A struct requested during this load is passed to mCall once the current
                        // data is drawn.
                        if (chartList.size() > 0) {
                            int size = chartList.size();
                            mCall.sendChartData(chartList.get(size - 1));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reloads the current contract so the reference line and the data follow the new market
     * session.
     */
    public void changeMarketStatus() {
        if (fds == null) return;
        handleChartData(fds);
    }

    /**
     * Recomputes the reference line with the same rules as the load. It returns true only when the
     * line changed and a drawable exists. It does not invalidate the view, so the caller must
     * redraw.
     */
    public boolean changeUnderlyCloseOrNominal() {
        if (fds == null) return false;
        String temp = indexDrawLine;
        indexDrawLine = "";
        underlyClose = fds.getIndexClose();
        underlyNominal = fds.getIndexNominal();
        if (!fds.isTCode()) {
            if (FutureUtil.MARKET_STATUS == FutureUtil.DAY_MARKET)
                indexDrawLine = underlyClose == null ? "" : "" + underlyClose;
            else {
                if (underlyNominal != null)
                    indexDrawLine = "" + underlyNominal;
                else
                    indexDrawLine = underlyClose == null ? "" : "" + underlyClose;
            }
        } else {
            indexDrawLine = underlyClose == null ? "" : "" + underlyClose;
        }
        boolean isChanged = indexDrawLine == null ? false : !indexDrawLine.equals(temp);
        if (isChanged && futureChartDrawable != null) {
            futureChartDrawable.setPreClose(indexDrawLine);
            return true;
        }
        return false;
    }

    /**
     * Delegates to ChartDataFormatter with the current interval and false as the last argument.
     */
    final void updateDataForChart(String futureCode, Map<String, Object> resultValue, OriginalData ohartData, TradingTimeInfo timeInfo) {
        ChartDataFormatter.setReturnCodeDataForMinuteLine(resultValue, interval, futureCode, ohartData, false);
    }

    /**
     * Routes a live quote by code: codes ending with the future code update the future series, and
     * a code equal to underlyCode updates the index series.
     */
    public void upDateChartData(QuoteStruct qs) {
        if (qs == null || fds == null || TextUtils.isEmpty(fds.getCode()))
            return;
        String code = qs.getCode();
        if (TextUtils.isEmpty(code)) return;
        // The future test comes first, so a code that matches both goes to the future series.
        if (code.endsWith(fds.getCode())) {
            upDateChartData(code, qs.getFieldValueMap(), futureOhartData, future_ssDataBeforHistory, futureTimeInfo, true);
        } else if (code.equals(underlyCode)) {
            upDateChartData(code, qs.getFieldValueMap(), indexOhartData, index_ssDataBeforHistory, indexTimeInfo, false);
        }
    }

    /**
     * Reapplies the current data to the drawable under lock, for use after the data or the
     * pre-close line has changed.
     */
    public void reDrawChart() {
        synchronized (lock) {
            if (futureChartDrawable != null) {
                futureChartDrawable.initChartData(futureOhartData, indexOhartData);
                drawChart.invalidate();
            }
        }
    }

    private void upDateChartData(String futureCode, Map<String, Object> resultValue, OriginalData ohartData, ArrayList<Map<String, Object>> ssDataBeforHistory, TradingTimeInfo timeInfo, boolean flag) {
        // Quotes without a non-null value under the interval key are ignored.
        if (resultValue.containsKey(interval)
                && resultValue.get(interval) != null) {
            // Live updates that arrive before the history has loaded are queued under lock. The
            // history callback replays them once the data exists, so ticks received during the
            // request are kept.
            synchronized (lock) {
                if (ohartData != null) {
                    updateDataForChart(futureCode, resultValue, ohartData, timeInfo);
                } else {
                    ssDataBeforHistory.add(resultValue);
                }
            }
        }
    }

    /**
     * Empty lists let live ticks be appended when the history request returned nothing.
     */
    final OriginalData initOriginalData() {
        OriginalData ohartData = new OriginalData();
        ohartData.setTimeList(new ArrayList<>());
        ohartData.setOpenList(new ArrayList<>());
        ohartData.setHighList(new ArrayList<>());
        ohartData.setLowList(new ArrayList<>());
        ohartData.setCloseList(new ArrayList<>());
        ohartData.setVolumeList(new ArrayList<>());
        return ohartData;
    }

    /**
     * Drops any pending struct and the busy flag; it does not cancel a load that is still running.
     */
    public void clear() {
        isHandleDataNow = false;
        chartList.clear();
    }

    public void refresh() {
        if (fds != null)
            handleChartData(fds);
    }

    /**
     * Cancels the live subscriptions of the current contract, and of its underlying for T codes,
     * before another contract is taken.
     */
    public void removeTcpRequest() {
        if (isNeedTcpData && fds != null) {
            ChartCommand.unsubscribeSSData(fds.getCode(), interval);
            if (fds.isTCode())
                ChartCommand.unsubscribeSSData(underlyCode, interval);
        }
    }

    public void handleChartData(FutureDataStruct struct) {
        if (struct == null)
            return;
        chartList.clear();
        // While a load runs, the struct is only remembered; the running load hands it to mCall
        // when it finishes.
        if (isHandleDataNow) {
            chartList.add(struct);
            return;
        }
        removeTcpRequest();
        fds = struct;
        underlyClose = struct.getIndexClose();
        underlyNominal = struct.getIndexNominal();
        underlyCode = struct.getUnderlyCode();
        String futureCode = struct.getCode();
        if (TextUtils.isEmpty(underlyCode)) {//如果新增的对应的标街code 为空
            underlyCode = FutureUtil.getFutureUnderlyWMth(futureCode); //根据期货code去获取对应的标的code
        }
        // Runs after the fallback lookup above, so the index time info uses the resolved
        // underlying code.
        initChartModel(struct);
        // The model is reset even when a code is still empty, so the chart stays blank and no
        // request is made.
        if (TextUtils.isEmpty(underlyCode) || TextUtils.isEmpty(futureCode))
            return;
        // Set before the load starts, so calls that come in during it are deferred.
        isHandleDataNow = true;
        subscribeDataForMinute(commandType);
    }

}
