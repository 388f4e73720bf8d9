/*
 * When the main-shape popup closes, resets the shape row's background to the inactive color,
 * undoing the highlight the click listener set when opening it.
 */
package com.talrotia.library.mq.chart;

import android.widget.PopupWindow;

class ChartBmpMainFMMainShapeDismissListener implements PopupWindow.OnDismissListener {
    final ChartBmpMainFMClickListener clickListener;

    ChartBmpMainFMMainShapeDismissListener(ChartBmpMainFMClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss() {
        clickListener.fm.mainShapeLy.setBackgroundColor(clickListener.fm.unactiveColor);
    }
}
