package com.talrotia.library.android.mq;

import com.talrotia.library.volley.Response$ErrorListener;
import com.talrotia.library.volley.VolleyError;

class KeyboardPopupWindow$20 implements Response$ErrorListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$20(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	/**
	 * Failures are ignored; no message is posted and the handler makes no update.
	 */
	@Override
	public void onErrorResponse(VolleyError paramVolleyError) {
	}
}
