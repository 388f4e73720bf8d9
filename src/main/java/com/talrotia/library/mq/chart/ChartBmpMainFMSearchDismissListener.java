/*
 * When the search popup closes, restores the saved name and code if the code label is empty or no
 * search was made, then calls showOrDismissDelete(false) to reverse the call made when it opened.
 */
package com.talrotia.library.mq.chart;

import android.text.TextUtils;
import android.widget.PopupWindow;

class ChartBmpMainFMSearchDismissListener implements PopupWindow.OnDismissListener {
    final ChartBmpMainFMClickListener clickListener;

    ChartBmpMainFMSearchDismissListener(ChartBmpMainFMClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDismiss() {
        if (TextUtils.isEmpty(clickListener.fm.codeTv.getText()) || !clickListener.fm.hasSearch) {
            clickListener.fm.nameTv.setText(clickListener.fm.tempName);
            clickListener.fm.codeTv.setText(clickListener.fm.tempCode);
        }
        clickListener.fm.showOrDismissDelete(false);
    }
}
