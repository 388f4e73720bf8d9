/*
 * Touch listener for the home loading overlay; it consumes every touch so views beneath receive
 * none.
 */
package com.cyrotor.android.iq.home;

import android.view.MotionEvent;
import android.view.View;

class LoadingTouchListener implements View.OnTouchListener {

    final HomeFragment fragment;

    LoadingTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
