/*
 * Dismiss handler for the watchlist import popup that returns the current activity's window to
 * full opacity.
 */
package com.cyrotor.android.iq.trade;

import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talrotia.library.external.utils.AuxiliaryUtil;

class ImportPopupDismissListener implements PopupWindow.OnDismissListener {
    final WatchlistEditFragment fragment;

    ImportPopupDismissListener(WatchlistEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = AuxiliaryUtil.getCurActivity().getWindow().getAttributes();
        // Restores full window opacity after showImportPopup dimmed the window to 0.4.
        lp.alpha = 1.0f;
        // The window keeps the old attributes until setAttributes writes lp back, so changing the
        // alpha alone does not take effect.
        AuxiliaryUtil.getCurActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        AuxiliaryUtil.getCurActivity().getWindow().setAttributes(lp);
    }
}
