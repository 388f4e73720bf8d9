package com.cyrotor.android.iq.trade;

/**
 * Order keypad setting: when true, a focused ticket field has its whole text selected; when false
 * the cursor goes to the end of the text.
 */
class TradeKeyboardConfig {
    static boolean selectAllOnFocus = false;
}
