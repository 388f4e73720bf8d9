/*
 * Restores the owning fragment's title bar whenever the keypad popup is dismissed, undoing the
 * hide in showFor; it does nothing when no fragment was given.
 */
package com.cyrotor.android.iq.trade;

import android.widget.PopupWindow;

class OrderKeyboardDismissListener
        implements PopupWindow.OnDismissListener {
    final OrderKeyboard keyboard;

    OrderKeyboardDismissListener(OrderKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onDismiss() {
        if (keyboard.listener != null) {
            keyboard.listener.showTitleBar();
        }
    }

}
