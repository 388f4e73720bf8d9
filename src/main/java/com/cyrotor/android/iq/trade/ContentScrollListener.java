/*
 * Mirrors a scroll view's position onto the fragment's qtyScroll, copying both new offsets so the
 * two panes stay aligned while scrolling.
 */
package com.cyrotor.android.iq.trade;

class ContentScrollListener implements ScrollListener {
    final TradeStatusFragment owner;

    ContentScrollListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(TradeStutaPopScrollView who, int l, int t, int oldl, int oldt) {
        owner.qtyScroll.scrollTo(l, t);
    }
}
