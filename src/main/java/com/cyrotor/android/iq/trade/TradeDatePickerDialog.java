/*
 * Date picker dialog tied to a TradeKeyboardPopup. Its date-changed hook only calls the standard
 * DatePickerDialog handling, so picking a date behaves as in the platform dialog.
 */
package com.cyrotor.android.iq.trade;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

class TradeDatePickerDialog extends DatePickerDialog {
    final TradeKeyboardPopup dialog;

    public TradeDatePickerDialog(TradeKeyboardPopup dialog, Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        this.dialog = dialog;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
    }

}
