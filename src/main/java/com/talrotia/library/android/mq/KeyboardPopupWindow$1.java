package com.talrotia.library.android.mq;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;

/**
 * Results reach the widgets through message codes: 0 and 6 load the temp lists into their
 * adapters, 1 and 2 set the result line, and 3 to 5 refresh the recent panel.
 */
class KeyboardPopupWindow$1 extends Handler {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$1(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 0:
			popupWindow.stockAdapter.setStockList(popupWindow.tempStockList);
			break;
		case 1:
			// While the input is empty the result line stays hidden, so a count that arrives late
			// is not shown.
			if (!popupWindow.isEmpty) {
				int i = popupWindow.isBroker ? popupWindow.tempBrokerList.size()
						: popupWindow.tempStockList.size();
				// For example, 7 matches give the first text, then 7, then the top-10 text,
				// separated by spaces.
				String str = CommonUtils.getString(R$string.com_talrotia_first) + " " + i
						+ " " + CommonUtils.getString(R$string.com_talrotia_keyboard_result_top10);
				popupWindow.resultStr.setText(str);
				popupWindow.resultStr.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (!popupWindow.isEmpty) {
				popupWindow.resultStr.setText(CommonUtils.globalResources
						.getString(R$string.com_talrotia_keyboard_result_nodata));
				popupWindow.resultStr.setVisibility(View.VISIBLE);
			}
			break;
		// Each reply refreshes the panel only if its tab is still the one shown; otherwise it is
		// dropped.
		case 3:
			// 更新最近搜索
			if (KeyboardPopupWindow.recentPosition == 1) {
				popupWindow.notifyRecentList(paramMessage);
			}
			break;
		case 4:
			// 更新大手
			if (KeyboardPopupWindow.recentPosition == 2) {
				popupWindow.notifyRecentList(paramMessage);
			}
			break;
		case 5:
			// 更新热搜
			if (KeyboardPopupWindow.recentPosition == 3) {
				popupWindow.notifyRecentList(paramMessage);
			}
			break;
		case 6:
			popupWindow.brokerAdapter.setData(popupWindow.tempBrokerList);
			break;
		default:
			break;
		}
		super.handleMessage(paramMessage);
	}
}
