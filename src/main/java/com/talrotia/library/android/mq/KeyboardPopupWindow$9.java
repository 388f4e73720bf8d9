package com.talrotia.library.android.mq;

import android.view.View;

class KeyboardPopupWindow$9 implements View.OnClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$9(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onClick(View paramView) {
		// "00" adds two characters, so the limit is one lower. For example, in six-digit mode it
		// is appended only up to length 4, giving 6.
		if (popupWindow.is5digit) {
			if (popupWindow.edit.getText().length() >= 4)
				return;
		} else if (popupWindow.edit.getText().length() >= 5)
			return;
		popupWindow.edit.append("00");
	}
}
