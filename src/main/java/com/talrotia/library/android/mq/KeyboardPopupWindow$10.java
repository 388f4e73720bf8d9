package com.talrotia.library.android.mq;

import android.text.Editable;
import android.view.View;

class KeyboardPopupWindow$10 implements View.OnClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$10(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onClick(View paramView) {
		int i = popupWindow.edit.getSelectionStart();
		int j = popupWindow.edit.getSelectionEnd();
		// With no selection, the character before the cursor is removed, and nothing happens at
		// position 0. With a selection, the selected range is removed.
		if (i == j) {
			if (i > 0) {
				Editable localEditable = popupWindow.edit.getText();
				localEditable.delete(i - 1, j);
			}
		} else {
			popupWindow.edit.getText().delete(i, j);
		}
	}
}
