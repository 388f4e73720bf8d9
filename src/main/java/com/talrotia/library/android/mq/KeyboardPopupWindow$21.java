package com.talrotia.library.android.mq;

class KeyboardPopupWindow$21 implements Runnable {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$21(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void run() {
		// Flag 2 is SHOW_FORCED, which opens the soft keyboard for edit.
		popupWindow.imm.showSoftInput(popupWindow.edit, 2);
	}
}
