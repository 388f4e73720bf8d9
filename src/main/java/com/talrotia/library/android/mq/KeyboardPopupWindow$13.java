package com.talrotia.library.android.mq;

import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.Collections;

/**
 * Sorts the shared broker name lists in place, away from the UI thread.
 */
class KeyboardPopupWindow$13 extends Thread {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$13(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void run() {
		KeyboardPopupWindow$StrokeComparator localStrokeComparator = new KeyboardPopupWindow$StrokeComparator(
				popupWindow);
		// If any list is null, none is sorted and the done flag stays false.
		if ((DataLoadScreen.brokerTCNames != null)
				&& (DataLoadScreen.brokerSCNames != null)
				&& (DataLoadScreen.brokerENNames != null)) {
			Collections.sort(DataLoadScreen.brokerTCNames, localStrokeComparator);
			Collections.sort(DataLoadScreen.brokerSCNames, localStrokeComparator);
			Collections.sort(DataLoadScreen.brokerENNames, localStrokeComparator);
			popupWindow.isDone4OrderBrokerNames = true;
		}
	}
}
