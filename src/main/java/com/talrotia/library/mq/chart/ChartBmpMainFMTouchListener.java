/*
 * Turns touches on the chart into crosshair tracking, horizontal panning with fling, and
 * two-finger zoom, reporting the results through the fragment's outer control listener. The state
 * field records the current gesture: -1 for none, 0 for a pan started below the first plot, 1 for
 * a crosshair started inside plot 0, and 2 for a pinch. Every event goes to the fragment's
 * velocity tracker first, and no gesture is handled while the model holds no chart data.
 */
package com.talrotia.library.mq.chart;

import android.view.MotionEvent;
import android.view.View;

import com.talrotia.library.aoschart.ChartTool;

 class ChartBmpMainFMTouchListener implements View.OnTouchListener {
     /**
      * The state persists across events until ACTION_UP, ACTION_CANCEL or a pointer-up during a
      * pinch sets it back to -1.
      */
     int state;
     float xSP0, xSP1;
     /**
      * xSV0 serves several roles: the value under the finger, then the pan shift, then the new
      * anchor for the next move.
      */
     double xSV0, xSV1;
     ChartTool.NumberAxisMapper zoomTempMapper;

     final ChartBmpMainFM fm;

    ChartBmpMainFMTouchListener(ChartBmpMainFM fm) {
        this.fm = fm;
        state = -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fm.acquireVelocityTracker(event);
        // This return happens after the velocity tracker has already taken the event.
        if(fm.curChartModel.getChartData() == null || fm.curChartModel.getChartData().size()==0){
            return false;
        }
        // A second finger down stops any scroll, clears a visible crosshair and records both
        // finger values.
        if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN){
            fm.abortScroll();
            if(state == 1){
                fm.outCtrlListener.updateCrossValue(Double.NaN, Double.NaN);
            }
            xSP0 = event.getX(0);
            xSP1 = event.getX(1);
            xSV0 = fm.chart.xMapper.toValue(xSP0).doubleValue();
            xSV1 = fm.chart.xMapper.toValue(xSP1).doubleValue();
            // The temporary mapper keeps the two finger values. Later moves pin them to the new
            // finger pixels, so mapping the plot edges back gives the zoomed range.
            zoomTempMapper = new ChartTool.NumberAxisMapper();
            zoomTempMapper.setValueRange(xSV0, xSV1);
            state = 2;
            return true;
        }else if(event.getPointerCount() == 2){
            // An ACTION_POINTER_UP event while two pointers are down ends the pinch, and no range
            // update is sent.
            if(event.getAction() == MotionEvent.ACTION_POINTER_UP){
                state = -1;
            }else if(state == 2){
                // The range is clamped to between -1 and max(10, item count) and kept at least 10
                // wide. For example, with 50 items and computed l=45, r=52, r becomes 50, and
                // because the width is 5, l becomes 40.
                double xr = Math.max(10, fm.chart.getItemCount());
                zoomTempMapper.setPixelRange(event.getX(0), event.getX(1));
                double l = Math.max(-1.0, zoomTempMapper.toValue(fm.chart.layoutModel.left(0)).doubleValue());
                double r = Math.min(xr, zoomTempMapper.toValue(fm.chart.layoutModel.right(0)).doubleValue());
                if(r < 10.0){
                    r = 10.0;
                }
                if( r - l < 10.0){
                    l = r - 10.0;
                }

                fm.outCtrlListener.updateXRange(l, r);
            }
        }
        // During a pinch, ACTION_DOWN does not start a new gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN && state != 2){
            fm.abortScroll();
            if(event.getPointerCount() == 1){
                xSV0 = fm.chart.xMapper.toValue(event.getX()).doubleValue();
                if(fm.chart.getPlotIndex((int) event.getX(), (int) event.getY()) == 0){
                    // The rounded value picks the bar and is capped at the last index; a negative
                    // index leaves the state unchanged.
                    int idx = Math.min(fm.curChartModel.getChartData().size()-1, Double.valueOf(Math.round(xSV0)).intValue());
                    if(idx >= 0){
                        final Double obj = fm.curChartModel.getChartData().getCloseList().get(idx);
                        fm.outCtrlListener.updateCrossValue(idx, obj);
                        state = 1;
                    }
                }else if(event.getY() > fm.chart.layoutModel.bottom(0)){
                    state = 0;
                }
            }
            return true;
        }else if(MotionEvent.ACTION_MOVE == event.getAction()){
            if(state == 0){
                // xSV0 becomes the shift since the last event. The shift is limited so the left
                // edge stays at or above -1 and the right edge at or below the item count. For
                // example, with range [20,60], a shift of 25 would give a left edge of -5, so the
                // shift becomes 21 and the range becomes [-1,39].
                xSV0 = fm.chart.xMapper.toValue(event.getX()).doubleValue() - xSV0;
                double[] vr = fm.chart.xMapper.getValueRange();
                if(vr[0] - xSV0 < -1){
                    xSV0 = vr[0] + 1;
                }else if(vr[1] - xSV0 > fm.chart.getItemCount()){
                    xSV0 = vr[1] - fm.chart.getItemCount();
                }
                fm.outCtrlListener.updateXRange(vr[0] - xSV0, vr[1] - xSV0);
                // Re-anchors to the value under the finger after the range update, so the next
                // move measures only its own shift.
                xSV0 = fm.chart.xMapper.toValue(event.getX()).doubleValue();
            }else if(state == 1){
                xSV0 = fm.chart.xMapper.toValue(event.getX()).doubleValue();
                double[] vr = fm.chart.xMapper.getValueRange();
                // The crosshair index is rounded from the finger value and clamped to the visible
                // range and to the data size.
                int idx = Math.max(Math.max(0, (int) Math.ceil(vr[0])), Double.valueOf(Math.round(xSV0)).intValue());
                idx = Math.min(Math.min(fm.curChartModel.getChartData().size()-1, (int)vr[1]), idx);
                if(idx >= 0){
                    final Double obj = fm.curChartModel.getChartData().getCloseList().get(idx);
                    fm.outCtrlListener.updateCrossValue(idx, obj);
                }
            }
        }else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL== event.getAction()){
            if(state == 1){
                fm.outCtrlListener.updateCrossValue(Double.NaN, Double.NaN);
            }else if(state == 0){
                // Velocity is measured in pixels per second. The fling starts at the lift point
                // with bounds of plus or minus 10000, and lastScrollerX is set to that start x.
                fm.mVelocityTracker.computeCurrentVelocity(1000);
                fm.lastScrollerX = (int)event.getX();
                int maxWidth = 10000;
                int maxHeight = 10000;
                fm.scroller.fling((int) event.getX(),
                        (int) event.getY(),
                        (int)fm.mVelocityTracker.getXVelocity(),
                        (int)fm.mVelocityTracker.getYVelocity(),
                        -maxWidth, maxWidth, -maxHeight, maxHeight);
                fm.releaseVelocityTracker();
            }
            // Ending any gesture drops the zoom mapper and returns to the idle state.
            zoomTempMapper = null;
            state = -1;
        }
        return false;
    }

}
