package com.talrotia.library.android.mq;

import android.view.View;
import android.widget.AdapterView;

class KeyboardPopupWindow$14 implements AdapterView.OnItemClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$14(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Without a callback the row click does nothing and the window stays open.
		if (popupWindow.mCallback != null) {
			// The code may be null when the name is missing from the map; it is passed on as is.
			String code = popupWindow.mAdapter.name2CodeMap.get(popupWindow.mAdapter.transName[paramInt]);
			popupWindow.mCallback.onChange(code);
			popupWindow.onDismiss();
		}
	}
}
