package com.talrotia.library.android.mq;

import android.view.View;

class KeyboardPopupWindow$12 implements View.OnClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$12(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onClick(View paramView) {
		// The lock flag is static, so flipping it affects every instance. initLock then runs with
		// the new value.
		KeyboardPopupWindow.isLock = !KeyboardPopupWindow.isLock;
		popupWindow.initLock();
	}
}
