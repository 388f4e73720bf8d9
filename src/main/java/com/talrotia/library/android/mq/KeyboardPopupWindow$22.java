package com.talrotia.library.android.mq;

import com.android.volley.Response.Listener;

import java.util.List;

class KeyboardPopupWindow$22 implements Response$Listener<List<String>> {
	final KeyboardPopupWindow popupWindow;
	/**
	 * Kept so the reply is handled with the code it was requested for.
	 */
	final String code;

	KeyboardPopupWindow$22(KeyboardPopupWindow paramKeyboardPopupWindow,
			String paramString) {
		popupWindow = paramKeyboardPopupWindow;
		code = paramString;
	}

	@Override
	public void onResponse(List<String> paramList) {
		popupWindow.handleResponse(code, paramList);
	}
}
