/*
 * Handles the chart's outward control callbacks for a ChartBmpMainFM and keeps the owner's current
 * ChartModel, its chart view and the saved chart preferences in step. Each action, such as a
 * change of code, interval, shape, indicator, zoom or crosshair, first updates the model and then
 * copies the model's values into the chart before repainting. Code and interval changes
 * unsubscribe before the model changes and subscribe again afterwards. Indicator choices are
 * persisted to the chart preference store so the settings popup can rebuild them.
 */
package com.talrotia.library.mq.chart;

import android.view.Gravity;
import android.widget.PopupWindow;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.aoschart.ChartStyleHolder;
import com.talrotia.library.chart.ui.ti.ChartDataFormatter;
import com.talrotia.library.chart.ui.ti.OriginalData;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ChartBmpMainFMOutCtrlListener implements ChartOutCtrlListener {

    final ChartBmpMainFM owner;

    ChartBmpMainFMOutCtrlListener(ChartBmpMainFM fm) {
        owner = fm;
    }

    @Override
    public void updateCodeInfo(ChartModel model, HashMap<String, String> map) {
        // do nothing
    }

    /**
     * Switches the model to newCode and returns at once if the code is unchanged.
     */
    @Override
    public void changeCode(String newCode, ChartCommand.ReqTypeOfChart reqType) {
        ChartModel chartModel = owner.curChartModel;
        String code = chartModel.getCode();
        if (newCode.equals(code)) {
            return;
        }
        String interval = chartModel.getInterval();
        // A minute interval carries an "A" suffix only for A-share stock indices, so X becomes XA
        // for such an index and XA goes back to X for any other code.
        if(ChartDataFormatter.isMin(interval)){
            boolean isAShareStockIndex = ChartDataFormatter.isAShareStockIndex(newCode);
            if(isAShareStockIndex && !interval.endsWith("A")){
                chartModel.setInterval(interval+"A");
            }
            if(!isAShareStockIndex && interval.endsWith("A")){
                chartModel.setInterval(interval.substring(0,interval.length()-1));
            }
        }
        // The model is unsubscribed and its request removed while it still holds the old code, so
        // the old stream is the one that stops.
        owner.unsubscribeData(chartModel);
        if (chartModel.quoteStruct != null) {
            chartModel.quoteStruct.removeRequest();
        }
        chartModel.setCode(newCode);
        // interval still holds the value read before any suffix change.
        if (ChartDataFormatter.isDayWeekMonth(interval)) {
            chartModel.setInterval(interval);
        }
        if (chartModel.quoteStruct != null) {
            chartModel.quoteStruct.setCode(newCode);
        }
        // The interval label is redrawn only when the suffix step changed the interval.
        if (!interval.equals(chartModel.getInterval())) {
            owner.updateIntervalTv(chartModel.getInterval());
        }
        owner.updateCodeAndNameTv(owner.code108Str, reqType);
        owner.chart.setChartData(chartModel.getChartData());
        double[] xRange = chartModel.getXRange();
        owner.chart.setXRange(xRange[0], xRange[1]);
        xRange = chartModel.getCrossValue();
        owner.chart.setCrossline(xRange[0], xRange[1]);
        owner.setInfoItem(chartModel.getInfoItem());
        owner.chart.repaintChart();
        owner.chart.setType(reqType);
        if (ChartDataFormatter.isMin(chartModel.getInterval())) {
            owner.timeInfo = ChartDataFormatter.getTimeInfo(newCode);
        } else {
            owner.timeInfo = null;
        }

        // Requests and the subscription restart last, after the chart already shows the model's
        // state for the new code.
        if (chartModel.quoteStruct != null) {
            chartModel.quoteStruct.sendRequest();
        }
        owner.subscribeData(chartModel);
    }

    /**
     * Saves the chosen interval under whichTIIntervalChartSelect before switching, and an
     * unchanged interval returns without saving. The model is unsubscribed under its old interval
     * and resubscribed under the new one.
     */
    @Override
    public void changeInterval(String interval) {
        ChartModel chartModel = owner.curChartModel;
        if (interval.equals(chartModel.getInterval())) {
            return;
        }
        CommonUtils.getChartParameterForPref().edit().putString("whichTIIntervalChartSelect", interval).commit();
        owner.unsubscribeData(chartModel);
        chartModel.setInterval(interval);
        owner.updateIntervalTv(interval);
        owner.chart.setChartData(chartModel.getChartData());
        owner.setInfoItem(chartModel.getInfoItem());
        double[] xRange = chartModel.getXRange();
        owner.chart.setXRange(xRange[0], xRange[1]);
        xRange = chartModel.getCrossValue();
        owner.chart.setCrossline(xRange[0], xRange[1]);
        owner.chart.repaintChart();
        owner.subscribeData(chartModel);
    }

    /**
     * Persists and applies a new main shape, and an unchanged shape does nothing. Only the shape
     * is redrawn; no data is requested again.
     */
    @Override
    public void setMainShapeType(String shapeType) {
        ChartModel chartModel = owner.curChartModel;
        if (shapeType.equals(chartModel.getMainShape())) {
            return;
        }
        CommonUtils.getChartParameterForPref().edit().putString("whichChartMainTypeSelect", shapeType).commit();
        chartModel.setMainShape(shapeType);
        owner.updateMainShapeTv(shapeType);
        owner.chart.setMainShapeType(chartModel.getMainShape());
        owner.chart.repaintChart();
    }

    /**
     * Removes an indicator's computed data and its parameter from the upper or lower list, and
     * returns early when there is no model or no data.
     */
    @Override
    public void removeTi(boolean upti, TiParameter tiParameter) {
        ChartModel chartModel = owner.curChartModel;
        if (chartModel == null || chartModel.getChartData() == null) {
            return;
        }
        chartModel.getChartData().removeTiData(tiParameter);
        if (upti) {
            chartModel.getUpTiParams().remove(tiParameter);
            owner.chart.setUpTiList(chartModel.getUpTiParams());
        } else {
            // For a lower indicator, its type key is also dropped from mDownTiList, and the
            // remaining keys are saved under whichChartDownTiSelectOld.
            String reqMsg = owner.getTypeByTiParameter(tiParameter);
            if (reqMsg != null) {
                owner.mDownTiList.remove(reqMsg);
            }
            CommonUtils.getChartParameterForPref().edit().putString("whichChartDownTiSelectOld", QuoteUtils.convertToString(owner.mDownTiList)).commit();
            chartModel.getDownTiParams().remove(tiParameter);
            owner.chart.setDownTiList(chartModel.getDownTiParams());
        }
        owner.chart.setChartData(chartModel.getChartData());
        owner.chart.repaintChart();
    }

    /**
     * Computes the new indicator's data only when chart data exists, then adds its parameter to
     * the upper or lower list.
     */
    @Override
    public void addTi(boolean upti, TiParameter tiParameter) {
        ChartModel chartModel = owner.curChartModel;
        OriginalData chartData = chartModel.getChartData();
        if (chartData != null) {
            ChartDataFormatter.calTiData(chartData, tiParameter, chartData.getTiDataMap());
        }
        if (upti) {
            chartModel.getUpTiParams().add(tiParameter);
            owner.chart.setUpTiList(chartModel.getUpTiParams());
            // The upper indicator is saved as a single key, sma, bb or sar, and any other
            // parameter type saves null.
            String save = null;
            if (tiParameter instanceof MaParameter) {
                save = "sma";
            } else if (tiParameter instanceof BBollParameter) {
                save = "bb";
            } else if (tiParameter instanceof SarParameter) {
                save = "sar";
            }
            CommonUtils.getChartParameterForPref().edit().putString("whichChartUpTiSelect", save).commit();
        } else {
            chartModel.getDownTiParams().add(tiParameter);
            owner.chart.setDownTiList(chartModel.getDownTiParams());

            // Removing and then appending keeps each type once and moves a re-added type to the
            // end, so [a,b] plus a gives [b,a].
            String save = owner.getTypeByTiParameter(tiParameter);
            if (owner.mDownTiList.contains(save)) {
                owner.mDownTiList.remove(save);
            }
            owner.mDownTiList.add(save);
            CommonUtils.getChartParameterForPref().edit().putString("whichChartDownTiSelectOld", QuoteUtils.convertToString(owner.mDownTiList)).commit();
        }
        owner.chart.setChartData(chartData);
        owner.chart.repaintChart();
    }

    /**
     * Ignores ranges that start before -1 or end past the chart's item count, as well as ranges
     * equal to the stored one. The chart is then set from the model's stored range rather than
     * from the arguments.
     */
    @Override
    public void updateXRange(double min, double max) {
        if (min < -1 || max > owner.chart.getItemCount()) {
            return;
        }
        ChartModel chartModel = owner.curChartModel;
        double[] xRange = chartModel.getXRange();
        if (xRange != null && xRange.length == 2 && min == xRange[0] && max == xRange[1]) {
            return;
        }
        chartModel.setXRange(min, max);
        xRange = chartModel.getXRange();
        owner.chart.setXRange(xRange[0], xRange[1]);
        owner.chart.repaintChart();
    }

    @Override
    public void updateCrossValue(double item, double value) {
        ChartModel chartModel = owner.curChartModel;
        chartModel.setCrossValue(item, value);
        // A NaN item clears the info row with -1; otherwise the item is rounded, so 4.6 selects
        // item 5.
        if (Double.isNaN(item)) {
            chartModel.setInfoItem(-1);
        } else {
            chartModel.setInfoItem((int) Math.round(item));
        }
        double[] v = chartModel.getCrossValue();
        owner.chart.setCrossline(v[0], v[1]);
        owner.setInfoItem(chartModel.getInfoItem());
        owner.chart.repaintChart();
    }

    @Override
    public void updateInfoItem(int infoItem) {
        ChartModel chartModel = owner.curChartModel;
        chartModel.setInfoItem(infoItem);
        owner.setInfoItem(chartModel.getInfoItem());
        owner.chart.repaintChart();
    }

    /**
     * Resets the cursor, data and range so that the next data arrival starts fresh, then sends the
     * request again and subscribes.
     */
    @Override
    public void refresh() {
        ChartModel chartModel = owner.curChartModel;
        chartModel.setInfoItem(-1);
        chartModel.setCrossValue(Double.NaN, Double.NaN);
        chartModel.setChartData(null);
        chartModel.setXRange(0, 0);
        if (chartModel.quoteStruct != null) {
            chartModel.quoteStruct.sendRequest();
        }
        owner.subscribeData(chartModel);
    }

    @Override
    public void tiParamChg(List<TiParameter> tis) {
        //do nothing
    }

    @Override
    public void tiStyleChg(ChartStyleHolder styleHolder) {
        //do nothing
    }

    /**
     * Shows the last 50 items of the new data and treats fewer than 10 items as 10. For example,
     * 120 items give 70 to 120, 30 items give -0.5 to 30, and 4 items give -0.5 to 10. With null
     * data, the model keeps its previous range.
     */
    @Override
    public void changeNewChartData(final ChartModel chartModel, OriginalData newChartData) {
        chartModel.setChartData(newChartData);
        if (newChartData != null) {
            int dataSize = newChartData.size();
            dataSize = Math.max(dataSize, 10);
            double begin = Math.max(-0.5, dataSize - 50);
            double end = dataSize;
            chartModel.setXRange(begin, end);
        }
        double[] xRange = chartModel.getXRange();
        owner.chart.setXRange(xRange[0], xRange[1]);
        owner.chart.setChartData(newChartData);
        owner.setInfoItem(chartModel.getInfoItem());
        owner.chart.repaintChart();
    }

    /**
     * With reSetRangeEnd set, the current visible width is kept and moved to the end of the data,
     * so a view of 20 to 60 on 100 items becomes 60 to 100. start is not read here.
     */
    @Override
    public void updateChartData(final ChartModel chartModel, int start, boolean reSetRangeEnd) {
        final OriginalData chartData = chartModel.getChartData();
        owner.chart.setChartData(chartData);
        if (reSetRangeEnd && chartData != null) {
            double[] xRange = owner.chart.getXRange();
            int size = chartData.size();
            chartModel.setXRange(size - (xRange[1] - xRange[0]), size);
            xRange = chartModel.getXRange();
            owner.chart.setXRange(xRange[0], xRange[1]);
        }
        // The info row update and repaint are posted to chartView, so they run after the current
        // message.
        ChartBmpMainFM.chartView.post(new Runnable() {
            @Override
            public void run() {
                owner.setInfoItem(chartModel.getInfoItem());
                owner.chart.repaintChart();
            }
        });
    }

    /**
     * Opens the settings popup only when a ti config exists and no popup is already showing.
     */
    @Override
    public void showSettingPw() {
        if (owner.tiConfig == null) {
            return;
        }
        if (owner.chartSettingPw != null && owner.chartSettingPw.isShowing()) {
            return;
        }
        owner.chartSettingPw = new ChartSettingPW(owner, CommonUtils.curActivity, owner.scaleTool, owner.curChartModel.getUpTiParams(), owner.curChartModel.getDownTiParams(), owner.outCtrlListener, owner.tiConfig);
        owner.chartSettingPw.setWidth(-1);
        owner.chartSettingPw.setHeight(owner.view.getHeight());
        owner.chartSettingPw.setColorConfig(ChartStyleHolder.getCur());
        owner.chartSettingPw.setTiConfig(owner.tiConfig);
        owner.chartSettingPw.setCurDetail();
        owner.chartSettingPw.setChartKey(owner.usedTiConfigKey);
        owner.chartSettingPw.showAtLocation(owner.view, Gravity.BOTTOM, 0, 0);
        // When the popup asks for a repaint, the indicator lists are rebuilt from the saved
        // preferences. This gives one upper indicator from whichChartUpTiSelect, with sma as the
        // default, and one lower indicator for each entry in mDownTiList, in order.
        owner.chartSettingPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!owner.chartSettingPw.isNeedRePaint) {
                    owner.chartSettingPw = null;
                    return;
                }

                owner.chartSettingPw = null;
                String whichChartUpTiSelect = CommonUtils.getChartParameterForPref().getString("whichChartUpTiSelect", "sma");
                List<TiParameter> upTis = new ArrayList<TiParameter>(owner.curChartModel.getUpTiParams());
                List<TiParameter> downtis = new ArrayList<TiParameter>(owner.curChartModel.getUpTiParams());
                upTis.clear();
                downtis.clear();
                upTis.add(owner.getTiParameterByKey(whichChartUpTiSelect));
                for (String down : owner.mDownTiList) {
                    downtis.add(owner.getTiParameterByKey(down));
                }
                OriginalData chartData = owner.curChartModel.getChartData();
                owner.curChartModel.setUpTiParams(upTis);
                owner.curChartModel.setDownTiParams(downtis);
                // Indicator data is recalculated for the new lists before they are handed to the
                // chart.
                if (chartData != null) {
                    ChartDataFormatter.calTiData(chartData, owner.curChartModel.getUpTiParams(), chartData.getTiDataMap());
                    ChartDataFormatter.calTiData(chartData, owner.curChartModel.getDownTiParams(), chartData.getTiDataMap());
                }
                owner.chart.setUpTiList(upTis);
                owner.chart.setDownTiList(downtis);
                owner.chart.setChartData(chartData);
                owner.chart.repaintChart();

            }
        });
    }
}
