package com.talrotia.library.android.mq;

import com.talrotia.library.android.formatter.BrokerAutoFormatter$StockCallBack;
import com.talrotia.library.storage.struct.fieldstruct.StockStruct;

import java.util.Vector;

class KeyboardPopupWindow$7$1 implements BrokerAutoFormatter$StockCallBack {
	final KeyboardPopupWindow$7 formatterThread;

	KeyboardPopupWindow$7$1(KeyboardPopupWindow$7 param7) {
		formatterThread = param7;
	}

	@Override
	public void stockCallBack(Vector<StockStruct> paramVector) {
		KeyboardPopupWindow popupWindow = formatterThread.popupWindow;
		// The count message (2 for none, 1 for some) is queued ahead of message 0, so the result
		// line updates before the list does.
		popupWindow.tempStockList.clear();
		popupWindow.tempStockList.addAll(paramVector);
		if ((popupWindow.tempStockList == null)
				|| (popupWindow.tempStockList.size() <= 0))
			popupWindow.handler.sendEmptyMessage(2);
		else
			popupWindow.handler.sendEmptyMessage(1);
		popupWindow.handler.sendEmptyMessage(0);
	}
}
