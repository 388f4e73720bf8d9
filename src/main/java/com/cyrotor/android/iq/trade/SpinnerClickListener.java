/*
 * Opens the keypad's value picker for the bound field, passing the keyboard's market-scope flag to
 * populateValues.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class SpinnerClickListener implements View.OnClickListener{

    final OrderKeyboard keyboard;

    SpinnerClickListener(OrderKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.populateValues(keyboard.targetInput, keyboard.marketScoped);
    }
}
