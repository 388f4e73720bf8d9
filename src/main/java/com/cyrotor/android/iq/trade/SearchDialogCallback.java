package com.cyrotor.android.iq.trade;

/**
 * Only holds the fragment; no callback methods are overridden here.
 */
class SearchDialogCallback implements TradeEventMarker {
    final WatchlistEditFragment fragment;

    SearchDialogCallback(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }
}
