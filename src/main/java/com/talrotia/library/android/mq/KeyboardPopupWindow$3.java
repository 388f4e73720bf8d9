package com.talrotia.library.android.mq;

import android.view.KeyEvent;
import android.widget.TextView;

import com.talrotia.library.storage.struct.fieldstruct.StockStruct;

class KeyboardPopupWindow$3 implements TextView.OnEditorActionListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$3(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		// Action 3 is IME_ACTION_SEARCH, which picks the first row. With an empty list nothing is
		// picked, but the event is still consumed.
		if (paramInt == 3) {
			if (popupWindow.isBroker) {
				if (popupWindow.brokerAdapter.getCount() > 0) {
					String str = popupWindow.brokerAdapter.getItem(0);
					popupWindow.handleBrokerItem(str);
				}
			} else if (popupWindow.stockAdapter.getCount() > 0) {
				String code = ((StockStruct) popupWindow.stockAdapter.getStockList().get(0))
						.getCode();
				// A true result means the dual-quote path took the code, so handleStockItem is
				// skipped.
				if (!popupWindow.handleStockWhenInDualQ(code)) {
					popupWindow.handleStockItem(code);
				}
			}
			return true;
		}
		return false;
	}
}
