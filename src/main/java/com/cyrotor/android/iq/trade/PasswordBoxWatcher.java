/*
 * Chains focus through the requested password boxes. When the watched box, given as a 1-based
 * position, holds one character, it gives up focus. The box at the 0-based next index then takes
 * focus with a visible cursor.
 */
package com.cyrotor.android.iq.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PasswordBoxWatcher implements TextWatcher {
    final SecondPasswordDialog dialog;
    final EditText[] boxes;
    final int position;
    final int nextIndex;

    PasswordBoxWatcher(SecondPasswordDialog dialog, EditText[] boxes, int pos, int nextIndex) {
        this.dialog = dialog;
        this.boxes = boxes;
        this.position = pos;
        this.nextIndex = nextIndex;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Subtract 1 to convert the 1-based position to an index, so position 3 checks boxes[2].
        if (boxes[position - 1].length() == 1) {
            boxes[position - 1].clearFocus();
            boxes[nextIndex].requestFocus();
            boxes[nextIndex].setCursorVisible(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
