package com.talrotia.library.android.mq;

import android.view.View;
import android.widget.AdapterView;

import com.talrotia.library.storage.struct.fieldstruct.StockStruct;

class KeyboardPopupWindow$4 implements AdapterView.OnItemClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$4(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// paramInt indexes the adapter's current list. If the dual-quote path handles the code,
		// handleStockItem does not run.
		String code = ((StockStruct) popupWindow.stockAdapter.getStockList().get(paramInt)).getCode();
		if (popupWindow.handleStockWhenInDualQ(code)) {
			return;
		}
		popupWindow.handleStockItem(code);
	}
}
