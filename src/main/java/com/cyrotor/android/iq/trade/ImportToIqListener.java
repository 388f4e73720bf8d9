/*
 * Deletes all current codes with type 1, so a successful delete starts a portfolio sync via
 * loadWatchList(1); then it closes the popup.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class ImportToIqListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    ImportToIqListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteStocks(fragment.watchCodes, 1);
        fragment.importPopup.dismiss();
    }
}
