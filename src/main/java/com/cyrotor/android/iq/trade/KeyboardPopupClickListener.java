/*
 * Handles taps on TradeKeyboardPopup's keys: shared 00/point, backspace, search, save and date.
 * Text keys act on focusedEdit, which KeyboardPopupFocusListener and this listener keep current,
 * while search and save steer focus order and submission.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

class KeyboardPopupClickListener implements View.OnClickListener {
    final TradeKeyboardPopup dialog;

    KeyboardPopupClickListener(TradeKeyboardPopup dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        int viewId = view.getId();
        // The shared key types "00" for shares and "." for price and fee, as labelled by
        // KeyboardPopupFocusListener. A "." is only appended when the field has none yet.
        if (viewId == R.id.keyboard_00) {
            String input = dialog.button00.getText().toString();
            if (input.equals("00")) {
                if (dialog.focusedEdit != null) {
                    dialog.focusedEdit.append(input);
                }
            } else if (input.equals(".")) {
                if (dialog.focusedEdit != null && !dialog.focusedEdit.getText().toString().contains(".")) {
                    dialog.focusedEdit.append(input);
                }
            }
        } else if (viewId == R.id.keyboard_back) {
            if (dialog.focusedEdit == null) {
                return;
            }
            // A collapsed selection deletes the one character before the cursor, so "123" with the
            // cursor at 2 becomes "13", and at the start nothing happens. A range selection is
            // deleted whole.
            int start = dialog.focusedEdit.getSelectionStart();
            int end = dialog.focusedEdit.getSelectionEnd();
            if (start == end) {
                if (start > 0) {
                    dialog.focusedEdit.getText().delete(start - 1, end);
                }
            } else {
                dialog.focusedEdit.getText().delete(start, end);
            }

        } else if (viewId == R.id.keyboard_search) {
            // In portfolio mode search advances focus. Code goes to shares only when keypadVisible
            // is false, shares goes to average price, and price goes to fee. On fee, focus stays
            // put and the field regains focus.
            if (dialog.portfolioMode) {
                if (dialog.focusedEdit != null) {
                    dialog.focusedEdit.clearFocus();
                }
                if (dialog.focusedEdit == dialog.codeEdit) {
                    if (!dialog.keypadVisible) {
                        dialog.focusedEdit = dialog.holdingSharesEdit;
                    }
                } else if (dialog.focusedEdit == dialog.holdingSharesEdit) {
                    dialog.focusedEdit = dialog.avgPriceEdit;
                } else if (dialog.focusedEdit == dialog.avgPriceEdit) {
                    dialog.focusedEdit = dialog.feeEdit;
                }
                if (dialog.focusedEdit != null) {
                    dialog.focusedEdit.requestFocus();
                }
            } else if (dialog.listener != null) {
                dialog.listener.onSubmit();
            }
        } else if (viewId == R.id.save) {
            // An enabled code field that has focus drops its pending value and its focus. A
            // disabled one sets keypadVisible and shows the cannot-add hint, but only when no
            // confirmation is showing and validateCode returns non-null for the selected index.
            if (dialog.codeEdit != null) {
                if (dialog.codeEdit.isEnabled()) {
                    if (dialog.focusedEdit == dialog.codeEdit) {
                        dialog.pendingValue = null;
                        dialog.focusedEdit.clearFocus();
                    }
                } else {
                    if (!dialog.confirmShown) {
                        if (dialog.validateCode(dialog.selectedIndex) != null) {
                            dialog.keypadVisible = true;
                            dialog.setHint(AuxiliaryUtil.getString(R.string.com_talrotia_invalid_cannot_add));
                        }
                    }
                }
            }
            // With keypadVisible set, focus goes back to the code field. Otherwise save submits,
            // calling the listener with no null check, so one must be set.
            if (dialog.keypadVisible) {
                if (dialog.focusedEdit != dialog.codeEdit) {
                    dialog.focusedEdit.clearFocus();
                }
                dialog.codeEdit.requestFocus();
            } else {
                dialog.listener.onSubmit();
            }
        } else if (viewId == R.id.date) {
            dialog.showDatePicker();
        }
    }
}
