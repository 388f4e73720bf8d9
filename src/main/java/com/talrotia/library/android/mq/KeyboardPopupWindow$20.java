package com.talrotia.library.android.mq;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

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
