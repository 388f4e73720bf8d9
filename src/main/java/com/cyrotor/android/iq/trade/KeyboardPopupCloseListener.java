/*
 * Closes the trade keyboard popup on click and restores the screen behind it. Focus leaves the
 * code field before dismissal, then the field is re-enabled and the drag list lock is released.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.talrotia.library.components.DragListView;

class KeyboardPopupCloseListener implements View.OnClickListener {

    final TradeKeyboardPopup dialog;
    final DragListView dragList;

    KeyboardPopupCloseListener(TradeKeyboardPopup dialog, DragListView dragList) {
        this.dialog = dialog;
        this.dragList = dragList;
    }

    @Override
    public void onClick(View v) {
        dialog.codeEdit.clearFocus();
        dialog.dismiss();
        dialog.codeEdit.setEnabled(true);
        dragList.setLock(false);
    }
}
