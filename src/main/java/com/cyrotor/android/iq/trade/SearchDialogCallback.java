package com.cyrotor.android.iq.trade;

/**
 * Only holds the fragment; no DialogCallback methods are overridden here.
 */
class SearchDialogCallback implements DialogCallback {
    final WatchlistEditFragment fragment;

    SearchDialogCallback(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }
}
