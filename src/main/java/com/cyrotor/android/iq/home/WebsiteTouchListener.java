/*
 * Touch listener for the website loading overlay; returning true consumes every touch so the page
 * beneath gets none.
 */
package com.cyrotor.android.iq.home;

import android.view.MotionEvent;
import android.view.View;

class WebsiteTouchListener implements View.OnTouchListener {

    final WebsiteFragment fragment;

    WebsiteTouchListener(WebsiteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
