/*
 * Opens the import popup from the SettingFragment toolbar, but skips the call when the popup
 * exists and is already showing, so a repeated tap does nothing.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class ShowPopupListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    ShowPopupListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.importPopup == null) {
            fragment.showImportPopup();
        } else if (!fragment.importPopup.isShowing()) {
            fragment.showImportPopup();
        }
    }
}
