/*
 * Hides the activity's loading view, and the visibility check skips a redundant setVisibility call
 * when the view is already GONE.
 */
package com.cyrotor.android.iq;

import android.view.View;

class HideLoadingTask implements Runnable {
    final MainActivity activity;

    HideLoadingTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.loadingView.getVisibility() != View.GONE) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
