/*
 * Writes a value picked in the spinner dialog into the keyboard's bound input field and puts the
 * cursor after its last character.
 */
package com.cyrotor.android.iq.trade;

class KeyboardSelectListener implements SelectionListener{

    final OrderKeyboard keyboard;

    KeyboardSelectListener(OrderKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onSelected(int position, String value) {
        keyboard.targetInput.setText(value);
        keyboard.targetInput.setSelection(value.length());
    }
}
