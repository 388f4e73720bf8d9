/*
 * Runnable posted to Welcome's retry layout that makes it visible again.
 */
package com.cyrotor.android.iq;

import android.view.View;

class ShowRetryLayoutRunnable implements Runnable {
    final Welcome welcome;

    ShowRetryLayoutRunnable(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        welcome.retryLayout.setVisibility(View.VISIBLE);

    }
}
