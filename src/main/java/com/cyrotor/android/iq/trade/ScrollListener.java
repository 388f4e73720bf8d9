/*
 * Callback for scroll changes of a TradeStutaPopScrollView, giving the new and the previous
 * offsets.
 */
package com.cyrotor.android.iq.trade;

public interface ScrollListener {
    void onScrollChanged(TradeStutaPopScrollView scrollView, int x, int y, int oldx, int oldy);
}
