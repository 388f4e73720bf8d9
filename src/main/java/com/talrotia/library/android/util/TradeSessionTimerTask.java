/*
 * Runs on the Timer's thread and checks whether the main activity is currently resumed. If it is,
 * it shows the shared popup and then cancels and clears both the shared task and the timer, so the
 * popup appears once per scheduling. If it is not, nothing happens, and a repeating timer will
 * check again on its next tick.
 */
package com.talrotia.library.android.util;

import android.arch.lifecycle.Lifecycle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.talrotia.library.external.utils.LogUtil;

import java.util.TimerTask;

final class TradeSessionTimerTask extends TimerTask {
    private int count = 0;

    @Override
    public void run() {
        LogUtil.d("t_est","timer currentTimeMillis : " + System.currentTimeMillis());
        if (CommonUtils.mainActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            // The popup is a view operation, so it is posted to the main looper instead of being
            // shown from the timer thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.popupWindow.showAtLocation(CommonUtils.mainActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }
            });

            // The static fields are set to null after cancelling, so other code can tell no
            // session timer is active and can schedule a new one.
            if (CommonUtils.tradeSessionTask != null) {
                CommonUtils.tradeSessionTask.cancel();
                CommonUtils.tradeSessionTask = null;
            }

            if (CommonUtils.tradeSessionTimer != null) {
                CommonUtils.tradeSessionTimer.cancel();
                CommonUtils.tradeSessionTimer.purge();
                CommonUtils.tradeSessionTimer = null;
            }
        }
    }
}
