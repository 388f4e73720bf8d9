/*
 * Handles the ticket's keypad digit keys by editing whichever field is active, and does nothing
 * while no field is active. For the quantity field it inserts the button's own label at the
 * cursor, replacing any selection, then reformats the whole quantity. For any other field it
 * appends the digit given to the constructor.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;
import android.widget.Button;

class DigitKeyClickListener implements View.OnClickListener {
	final TradeBidAskTicket owner;

	final int digit;

	DigitKeyClickListener(final TradeBidAskTicket trade, final int digit) {
		owner = trade;
		this.digit = digit;
	}

	public void onClick(final View view) {
		if (owner.activeEdit != null) {
			if (owner.activeEdit == owner.qtyEdit) {
				String oldText = owner.activeEdit.getText().toString();
				int lastLength = oldText.length();
				String text = (String) ((Button) view).getText();

				int start = owner.activeEdit.getSelectionStart();
				int end = owner.activeEdit.getSelectionEnd();
				if (end != start)
					owner.activeEdit.getText().delete(start, end);
				owner.activeEdit.getText().insert(start, text);

				// Parsing and reformatting the quantity can change the text length. The cursor is
				// therefore moved by that change: for example, with an old length of 3, start at 1
				// and a new length of 5, delta is 2 and the cursor lands at 3.
				int result = owner.getQtyValue();
				owner.qtyEdit.setText(owner.qtyFormat.format(result));
				// 调整光标位置
				int newLength = owner.activeEdit.getText().toString().length();
				int delta = newLength - lastLength;
				int newPosition = start + delta;
				// If the shift would put the cursor at 0 or before the text, it is placed at
				// position 1 instead.
				if (newPosition > 0)
					owner.activeEdit.setSelection(newPosition);
				else
					owner.activeEdit.setSelection(1);
			} else
				owner.activeEdit.append(String.valueOf(digit));
		}
	}
}
