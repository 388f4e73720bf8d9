package com.talrotia.library.android.mq;

import android.view.View;
import android.widget.AdapterView;

class KeyboardPopupWindow$5 implements AdapterView.OnItemClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$5(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Same path as the search key uses for the first broker row.
		String str = popupWindow.brokerAdapter.getItem(paramInt);
		popupWindow.handleBrokerItem(str);
	}
}
