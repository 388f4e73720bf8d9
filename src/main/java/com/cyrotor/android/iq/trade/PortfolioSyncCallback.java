/*
 * Receives the portfolio sync result requested by loadWatchList(1). Message 0 replaces watchCodes
 * with MainHelper.getPorCodes(1) and sends them as a bulk add; other messages are ignored.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.external.utils.MainHelper;

class PortfolioSyncCallback implements PortfolioCallback {
    final WatchlistEditFragment fragment;

    PortfolioSyncCallback(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showMessage(int message) {
        switch (message) {
            case (0):
                fragment.watchCodes.clear();
                fragment.watchCodes.addAll(MainHelper.getPorCodes(1));
                fragment.addStocks(fragment.watchCodes, null);
                break;
        }
    }
}
