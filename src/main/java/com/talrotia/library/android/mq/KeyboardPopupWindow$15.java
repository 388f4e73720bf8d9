package com.talrotia.library.android.mq;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class KeyboardPopupWindow$15 implements TextWatcher {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$15(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
		// Empty input hides both lists and the result line. isEmpty then makes the handler skip
		// result-line updates that are still pending.
		if (popupWindow.edit.getText().toString().equals("")) {
			popupWindow.popupStockListView.setVisibility(8);
			popupWindow.popupBrokerListView.setVisibility(8);

			popupWindow.resultStr.setText("");
			popupWindow.resultStr.setVisibility(8);
			popupWindow.isEmpty = true;
		} else {
			popupWindow.resultStr.setVisibility(View.VISIBLE);
			if (popupWindow.isBroker) {
				popupWindow.popupStockListView.setVisibility(8);
				popupWindow.popupBrokerListView.setVisibility(0);
			} else {
				popupWindow.popupStockListView.setVisibility(0);
				popupWindow.popupBrokerListView.setVisibility(8);
			}
			popupWindow.isEmpty = false;
		}
		return;
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		// Only tab 2 feeds the search worker. Clearing first leaves just the newest text in the
		// queue, so stale input is never searched.
		if (popupWindow.titlePosition == 2) {
			popupWindow.queue.clear();
			popupWindow.queue.add(paramCharSequence.toString());
		}
	}
}
