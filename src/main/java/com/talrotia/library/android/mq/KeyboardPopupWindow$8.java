package com.talrotia.library.android.mq;

import android.view.View;

class KeyboardPopupWindow$8 implements View.OnClickListener {
	final KeyboardPopupWindow popupWindow;
	final int digit;

	KeyboardPopupWindow$8(KeyboardPopupWindow paramKeyboardPopupWindow,
			int paramInt) {
		popupWindow = paramKeyboardPopupWindow;
		digit = paramInt;
	}

	@Override
	public void onClick(View paramView) {
		// Input is capped at 5 digits in five-digit mode and 6 otherwise; extra presses are
		// ignored.
		if (popupWindow.is5digit) {
			if (popupWindow.edit.getText().length() >= 5)
				return;
		} else if (popupWindow.edit.getText().length() >= 6)
			return;
		popupWindow.edit.append(String.valueOf(digit));
	}
}
