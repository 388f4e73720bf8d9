package com.talrotia.library.android.mq;

import android.os.Message;

import com.android.volley.Response.Listener;

import java.util.ArrayList;

class KeyboardPopupWindow$19 implements Response$Listener<String> {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$19(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onResponse(String paramString) {
		// The reply is parsed into a fresh list and posted as message 5, which the handler applies
		// only while recentPosition is 3.
		ArrayList localArrayList = new ArrayList();
		popupWindow.formatPopularityList(paramString, localArrayList);
		Message localMessage = Message.obtain();
		localMessage.what = 5;
		localMessage.obj = localArrayList;
		popupWindow.handler.sendMessage(localMessage);
	}
}
