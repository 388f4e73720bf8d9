/*
 * Runnable posted to Welcome's retry layout that sets its bottom margin to the stored value. It
 * reapplies the params so the change takes effect, and needs a RelativeLayout parent for the cast.
 */
package com.cyrotor.android.iq;

import android.widget.RelativeLayout;

class SetRetryMarginRunnable implements Runnable {
    final Welcome welcome;
    final int margin;

    SetRetryMarginRunnable(Welcome welcome, int margin) {
        this.welcome = welcome;
        this.margin = margin;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) welcome.retryLayout.getLayoutParams();
        layoutParams.bottomMargin = margin;
        welcome.retryLayout.setLayoutParams(layoutParams);

    }
}
