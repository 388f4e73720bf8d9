/*
 * Switches the activity to its retry state by dismissing the current fragment's loading indicators
 * and showing the loading view with retry text.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;

class ShowRetryTask implements Runnable {
    final MainActivity activity;

    ShowRetryTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MainHelper.getCurrentMainFragment().dismissAllLoading();
        // The text is set only when the view is not yet visible, so a repeated run changes
        // nothing.
        if (activity.loadingView.getVisibility() != View.VISIBLE) {
            activity.retryText.setText(AuxiliaryUtil.getString(R.string.com_talrotia_retry));
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
