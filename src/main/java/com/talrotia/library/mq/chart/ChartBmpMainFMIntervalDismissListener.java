/*
 * When the interval popup closes, resets the interval row's background to the inactive color,
 * undoing the highlight the click listener set when opening it.
 */
package com.talrotia.library.mq.chart;

import android.widget.PopupWindow;

class ChartBmpMainFMIntervalDismissListener implements PopupWindow.OnDismissListener {
    final ChartBmpMainFMClickListener clickListener;

    ChartBmpMainFMIntervalDismissListener(ChartBmpMainFMClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss() {
        clickListener.fm.intervalLy.setBackgroundColor(clickListener.fm.unactiveColor);
    }
}
