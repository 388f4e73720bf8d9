package com.talrotia.library.android.mq;

import android.os.Message;

import com.android.volley.Response.Listener;

import java.util.ArrayList;

class KeyboardPopupWindow$17 implements Response$Listener<String> {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$17(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onResponse(String paramString) {
		// The reply is parsed into a fresh list and posted as message 4, which the handler applies
		// only while recentPosition is 2.
		ArrayList localArrayList = new ArrayList();
		popupWindow.formatBlockTradeList(paramString, localArrayList);
		Message localMessage = Message.obtain();
		localMessage.what = 4;
		localMessage.obj = localArrayList;
		popupWindow.handler.sendMessage(localMessage);
	}
}
