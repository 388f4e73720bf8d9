/*
 * Marks the popup's code field as the focused edit whenever the watched view gains focus,
 * whichever view that is; losing focus changes nothing.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class FocusTargetListener implements View.OnFocusChangeListener {
    final TradeKeyboardPopup host;

    FocusTargetListener(TradeKeyboardPopup m) {
        host = m;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            host.focusedEdit = host.codeEdit;
        }
    }
}
