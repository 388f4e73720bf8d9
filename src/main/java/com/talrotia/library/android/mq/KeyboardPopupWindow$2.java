package com.talrotia.library.android.mq;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talrotia.library.android.util.CommonUtils;

class KeyboardPopupWindow$2 implements View.OnTouchListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$2(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		InputMethodManager localInputMethodManager = (InputMethodManager) CommonUtils.curActivity
				.getSystemService(CommonUtils.globalContext.INPUT_METHOD_SERVICE);
		// Only tab 2 opens the soft keyboard; every other tab hides it.
		if (popupWindow.titlePosition != 2) {
			localInputMethodManager.hideSoftInputFromWindow(
					popupWindow.edit.getWindowToken(), 0);
			return false;
		}
		// Flag 2 is SHOW_FORCED. Returning false leaves the touch to the view's own handling.
		localInputMethodManager.showSoftInput(popupWindow.edit, 2);
		return false;
	}
}
