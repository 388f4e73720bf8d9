package com.cyrotor.android.iq.trade;

import android.view.View;

class CancelImportListener implements View.OnClickListener {
    final WatchlistEditFragment fragment;

    CancelImportListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Dismissing also runs ImportPopupDismissListener, which restores the window alpha.
        fragment.importPopup.dismiss();
    }
}
