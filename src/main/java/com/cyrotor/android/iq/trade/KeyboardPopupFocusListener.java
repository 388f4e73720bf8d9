/*
 * Tracks which TradeKeyboardPopup field has focus so the custom keys know where to type. It
 * relabels the shared key to 00 for shares, or to a point for price and fee.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.EditText;

class KeyboardPopupFocusListener implements View.OnFocusChangeListener {
    final TradeKeyboardPopup dialog;

    KeyboardPopupFocusListener(TradeKeyboardPopup dialog) {
        this.dialog = dialog;
    }


    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // The cast requires that this listener is set only on EditText views.
            EditText editView = (EditText) view;
            editView.setSelection(editView.getText().length());
            // When focus moves away from the code field, the code field is made to give up focus
            // first.
            if (dialog.codeEdit != null) {
                if (dialog.focusedEdit == dialog.codeEdit) {
                    dialog.focusedEdit.clearFocus();
                }
            }
            dialog.focusedEdit = editView;
            if (dialog.focusedEdit == dialog.holdingSharesEdit) {
                dialog.button00.setText("00");
            } else if (dialog.focusedEdit == dialog.avgPriceEdit) {
                dialog.button00.setText(".");
            } else if (dialog.focusedEdit == dialog.feeEdit) {
                dialog.button00.setText(".");
            }
        }
    }

}
