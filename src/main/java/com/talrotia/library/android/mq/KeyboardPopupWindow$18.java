package com.talrotia.library.android.mq;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

class KeyboardPopupWindow$18 implements Response$ErrorListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$18(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	/**
	 * Failures are ignored; nothing is posted, so the panel keeps its current rows.
	 */
	@Override
	public void onErrorResponse(VolleyError paramVolleyError) {
	}
}
