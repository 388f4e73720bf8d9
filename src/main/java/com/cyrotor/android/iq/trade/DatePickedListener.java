/*
 * Date-set callback for TradeKeyboardPopup that stores the picked day in the popup's shared
 * calendar, then calls setDateToday on the popup.
 */
package com.cyrotor.android.iq.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    final TradeKeyboardPopup dialog;

    DatePickedListener(TradeKeyboardPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        dialog.calendar.set(Calendar.YEAR, year);
        // DatePicker and Calendar both count months from zero, so the month passes through
        // unchanged.
        dialog.calendar.set(Calendar.MONTH, month);
        dialog.calendar.set(Calendar.DAY_OF_MONTH, day);

        dialog.setDateToday();
    }
}
