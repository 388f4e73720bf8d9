/*
 * Stand-in for the scroll listener of the wheel widget the app bundled (not served by the
 * registry): told when a wheel starts and stops scrolling.
 */
package com.cyrotor.android.iq.trade.eipo.wheelkeyboard;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
