/*
 * Mirrors a scroll view's position onto the fragment's priceScroll, passing both new offsets so
 * that pane follows the tracked view.
 */
package com.cyrotor.android.iq.trade;

class HeaderScrollListener implements ScrollListener {
    final TradeStatusFragment owner;

    HeaderScrollListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(TradeStutaPopScrollView who, int l, int t, int oldl, int oldt) {
        owner.priceScroll.scrollTo(l, t);
    }
}
