/*
 * Keyboard key handler that appends its fixed digit to the edit field the popup marks as focused;
 * with no focused field the tap is ignored.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class DigitButtonListener implements View.OnClickListener {
    final TradeKeyboardPopup owner;
    final int digit;

    DigitButtonListener(final TradeKeyboardPopup owner, final int digit) {
        this.owner = owner;
        this.digit = digit;
    }

    @Override
    public void onClick(View v) {
        if (owner.focusedEdit != null)
            owner.focusedEdit.append(String.valueOf(digit));
    }
}
