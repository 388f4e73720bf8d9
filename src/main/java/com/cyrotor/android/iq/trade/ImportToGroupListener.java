/*
 * Deletes all current codes with type 0, so a successful delete reloads from the group list via
 * loadWatchList(0); then it closes the popup.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class ImportToGroupListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    ImportToGroupListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteStocks(fragment.watchCodes, 0);
        fragment.importPopup.dismiss();
    }
}
