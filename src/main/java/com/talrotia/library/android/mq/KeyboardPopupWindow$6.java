package com.talrotia.library.android.mq;

import android.view.View;
import android.widget.AdapterView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.struct.PorDataStruct;

class KeyboardPopupWindow$6 implements AdapterView.OnItemClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$6(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		PorDataStruct str1 = popupWindow.myAdapter.codeList.get(paramInt);
		// The analytics event is sent only when a callback exists.
		if (popupWindow.mCallback != null) {
			popupWindow.mCallback.onChange(str1.getCode());
			CommonUtils.setGAevent("Quote", "Search_Option_RecentSearch");
		}
		// The window stays open only while locked with the lock button shown; it closes even
		// without a callback.
		if ((!KeyboardPopupWindow.isLock)
				|| (popupWindow.keyboard_lock.getVisibility() == View.GONE))
			popupWindow.dismiss();
	}
}
