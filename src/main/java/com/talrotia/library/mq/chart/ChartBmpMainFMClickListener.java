/*
 * Dispatches clicks on the chart fragment's controls by view id. It toggles between two color
 * styles, opens the search, interval and main-shape popups, opens the settings panel, switches to
 * the pro-stick view, refreshes, or closes the activity. Most actions return early until the
 * fragment has its struct list. The interval and shape popups highlight their row with the active
 * color, and their dismiss listeners restore it.
 */
package com.talrotia.library.mq.chart;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.mq.ChartActivity;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.aoschart.ChartStyleHolder;

class ChartBmpMainFMClickListener implements View.OnClickListener {
    final ChartBmpMainFM fm;

    ChartBmpMainFMClickListener(ChartBmpMainFM fm) {
        this.fm = fm;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.color_ly) {
            // The style id flips from 0 to 1, and any other value becomes 0.
            if (ChartStyleHolder.curStyleId == 0) {
                ChartStyleHolder.curStyleId = 1;
            } else {
                ChartStyleHolder.curStyleId = 0;
            }
            // The new style is pushed to the labels, chart, quote struct and OHLC display, then
            // saved, and the chart is repainted so every part matches.
            fm.changeColorText(ChartStyleHolder.curStyleId);
            fm.chart.setStyle(ChartStyleHolder.getCur());
            if(fm.curChartModel.quoteStruct != null){
                fm.curChartModel.quoteStruct.setColor(ChartStyleHolder.curStyleId);
            }
            // In landscape the ohlc view's theme changes; in portrait the fragment recolors the
            // OHLC text.
            if(fm.isLand){
                fm.ohlc.setTheme(ChartStyleHolder.curStyleId);
            }else{
                fm.setOHCLColor(ChartStyleHolder.curStyleId);
            }
            ChartStyleHolder.saveStyle(ChartStyleHolder.curStyleId);
            fm.chart.repaintChart();
        } else if (v.getId() == R.id.name_ly) {
            if (!fm.hasStructList) {
                return;
            }
            // Saves the current code and name text so the search dismiss listener can restore them
            // when no search is made.
            fm.tempCode = "" + fm.codeTv.getText();
            fm.tempName = "" + fm.nameTv.getText();
            // The search popup is created once and reused, while hasSearch is reset each time it
            // opens.
            if (fm.searchPop == null) {
                fm.searchPop = new ChartSearchPw(CommonUtils.curActivity, fm, "Chart");
                fm.searchPop.setOnDismissListener(new ChartBmpMainFMSearchDismissListener(this));
            }
            fm.hasSearch = false;
            fm.showOrDismissDelete(true);
            fm.searchPop.setCurChartCode(fm.curChartModel.getCode());
            fm.searchPop.showAtLocation(fm.view, Gravity.BOTTOM, 0, 0);
        } else if (v.getId() == R.id.intervalTv) {
            if (!fm.hasStructList) {
                return;
            }
            // A new interval popup is built on each click, 190 scaled units wide and as tall as
            // its content.
            ChartIntervalPw intervalPop = new ChartIntervalPw(CommonUtils.globalContext, fm.curChartModel.getInterval(), fm.outCtrlListener);
            intervalPop.setChartCode(fm.curChartModel.getCode());
            intervalPop.setIsNextMonthFut(fm.curChartModel.isNextMonthFut());
            intervalPop.setOutsideTouchable(false);
            intervalPop.setWidth(Math.round(fm.scaleTool.ratio() * 190));
            intervalPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            fm.scaleTool.configView(intervalPop.getContentView());
            intervalPop.showAsDropDown(v);
            fm.intervalLy.setBackgroundColor(fm.activeColor);
            intervalPop.setOnDismissListener(new ChartBmpMainFMIntervalDismissListener(this));
        } else if (v.getId() == R.id.mainShpaeTv) {
            if (!fm.hasStructList) {
                return;
            }
            // The main-shape popup is likewise rebuilt each time, 200 scaled units wide.
            ChartMainShapePw shapePop = new ChartMainShapePw(CommonUtils.globalContext, fm.curChartModel.getMainShape(), fm.outCtrlListener);
            shapePop.setOutsideTouchable(false);
            shapePop.setWidth(Math.round(fm.scaleTool.ratio() * 200));
            shapePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            fm.scaleTool.configView(shapePop.getContentView());
            shapePop.showAsDropDown(v);
            fm.mainShapeLy.setBackgroundColor(fm.activeColor);
            shapePop.setOnDismissListener(new ChartBmpMainFMMainShapeDismissListener(this));
        } else if (v.getId() == R.id.tisTv) {
            if (!fm.hasStructList) {
                return;
            }
            fm.outCtrlListener.showSettingPw();
        } else if (v.getId() == R.id.proSticksChartTv) {
            if (!fm.hasStructList) {
                return;
            }
            FragmentActivity activity = CommonUtils.curActivity;
            // Only a ChartActivity can switch. The bundle carries the pro-stick code, the current
            // interval and the chart type.
            if(activity instanceof ChartActivity){
                Bundle b = new Bundle();
                b.putString("code", fm.prostickCode);
                b.putString("interval", fm.curChartModel.getInterval());
                b.putSerializable("type", fm.chart.getType());
                ((ChartActivity)activity).switchToProStick(b);
            }
        } else if (v.getId() == R.id.refreshTv) {
            fm.refresh();
        } else if (v.getId() == R.id.close_chart) {
            // Finishes the current activity, sets the global isBack flag and clears isLandscape.
            CommonUtils.curActivity.finish();
            CommonUtils.isBack = true;
            CommonUtils.isLandscape = false;
        }
    }
}
