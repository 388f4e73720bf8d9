/*
 * Keypad result: the input mode, with true from confirm and false from the search key.
 */
package com.cyrotor.android.iq.trade;

public interface OrderKeyboardListener {

    void onResult(int inputType, boolean onBack);

}
