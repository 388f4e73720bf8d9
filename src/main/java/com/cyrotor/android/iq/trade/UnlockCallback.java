/*
 * When the drag list reports an unlock, closeSearch dismisses the search dialog if it is open and
 * clears the lock.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.components.DragListView;

class UnlockCallback implements DragListView.UnlockListener {
    final WatchlistEditFragment fragment;

    UnlockCallback(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void unlock() {
        fragment.closeSearch();
    }
}
