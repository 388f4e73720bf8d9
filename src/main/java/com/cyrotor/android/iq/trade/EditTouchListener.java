/*
 * Touch handler for the ticket's edit fields that moves focus to the touched field and shows the
 * custom order keypad for it, tagged with this listener's fieldType and the owner's stock code.
 */
package com.cyrotor.android.iq.trade;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;

class EditTouchListener implements OnTouchListener {
	final BidAskTicketFragment owner;
	int fieldType;

	public EditTouchListener(BidAskTicketFragment fragment, int fieldType) {
		owner = fragment;
		this.fieldType = fieldType;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		boolean ispass = false;
		// Zeroing the input type only for the duration of onTouchEvent, then restoring it, is what
		// keeps the soft keyboard shut; returning true consumes the touch, while older versions
		// return false and let default handling run.
		if (Build.VERSION.SDK_INT >= 11) {
			// hide the system keyboard while still moving the cursor
			EditText edittext = (EditText) view;
			int inputType = edittext.getInputType();
			edittext.setInputType(0);
			edittext.onTouchEvent(motionevent);
			edittext.setInputType(inputType);
			ispass = true;
			view.requestFocus();
		} else {
			view.requestFocus();
		}
		owner.orderKeyboard.showFor((EditText) view,fieldType,owner.stockCode);
		return ispass;
	}
}
