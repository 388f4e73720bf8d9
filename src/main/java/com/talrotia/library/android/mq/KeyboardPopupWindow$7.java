package com.talrotia.library.android.mq;

import com.talrotia.library.android.formatter.BrokerAutoFormatter;

/**
 * Search worker: take blocks until input arrives, and the thread ends on interrupt.
 */
class KeyboardPopupWindow$7 extends Thread {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$7(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void run() {
		while (true) {
			if (isInterrupted()) {
				return;
			}
			try {
				String value = (String) popupWindow.queue.take();
				// The broker search runs here in step. The stock search hands off to the
				// formatter, which reports back through a callback.
				if (popupWindow.isBroker) {
					popupWindow.tempBrokerList.clear();
					// Empty input only clears the list and posts the refresh, leaving the result
					// line untouched.
					if (value.equals("")) {
						popupWindow.handler.sendEmptyMessage(6);
					} else {
						// The field is replaced by the search result rather than refilled.
						// Messages 2 or 1 are sent before 6.
						popupWindow.tempBrokerList = popupWindow
								.searchBrokerName(value);
						if ((popupWindow.tempBrokerList == null)
								|| (popupWindow.tempBrokerList.size() <= 0))
							popupWindow.handler.sendEmptyMessage(2);
						else
							popupWindow.handler.sendEmptyMessage(1);
						popupWindow.handler.sendEmptyMessage(6);
					}
				} else {
					popupWindow.tempStockList.clear();
					if (value.equals("")) {
						popupWindow.handler.sendEmptyMessage(0);
					} else {
						BrokerAutoFormatter.formatter(value, popupWindow.isSearchHk,
								new KeyboardPopupWindow$7$1(this));
					}
				}
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
				return;
			}
		}
	}
}
