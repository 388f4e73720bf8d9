/*
 * Runnable posted to Welcome's retry layout that hides it and removes it from layout with GONE.
 */
package com.cyrotor.android.iq;

import android.view.View;

class HideRetryLayoutRunnable implements Runnable {
    final Welcome welcome;

    HideRetryLayoutRunnable(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void run() {
        welcome.retryLayout.setVisibility(View.GONE);
    }
}
