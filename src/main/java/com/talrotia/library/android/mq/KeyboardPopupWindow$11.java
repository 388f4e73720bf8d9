package com.talrotia.library.android.mq;

import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.CustomToast;
import com.talrotia.library.mq.broker.BrokerUtil;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

/**
 * OK key: checks the typed code and hands it to the callback, with a market prefix for six-digit
 * codes.
 */
class KeyboardPopupWindow$11 implements View.OnClickListener {
	final KeyboardPopupWindow popupWindow;

	KeyboardPopupWindow$11(KeyboardPopupWindow paramKeyboardPopupWindow) {
		popupWindow = paramKeyboardPopupWindow;
	}

	@Override
	public void onClick(View paramView) {
		if (popupWindow.edit == null)
			return;
		CommonUtils.setGAevent("Quote", "Search_Option_Code");

		if (popupWindow.edit.length() <= 0) {
			CustomToast localCustomToast = CustomToast.makeText(
					CommonUtils.globalContext, CommonUtils
							.getString(R$string.com_talrotia_keyboard_emptycode),
					0L);
			localCustomToast.show();
			return;
		}

		// A result of -1 marks the input invalid.
		long l = StringUtil.parseToLong(popupWindow.edit.getText()
				.toString());
		boolean valid = l != -1L;
		String str = "";

		// With no callback, str stays empty and the invalid-code toast is shown.
		if (valid && popupWindow.mCallback != null) {
			if (!popupWindow.isBroker) {
				// Six digits are read as a mainland code: a leading 6 gets "SH.", a leading 0 or 3
				// gets "SZ.", and anything else is rejected. For example, "600000" becomes
				// "SH.600000".
				if (popupWindow.edit.getText().toString().length() == 6) {
					str = StringUtil.formatCode(String.valueOf(StringUtil
							.parseToInt(popupWindow.edit.getText()
									.toString())), 6);
					// A known code is accepted; any code is accepted while the list is not loaded
					if (str.startsWith("6")) {
						if ((DataLoadScreen.isAShareCode(str))
								|| (DataLoadScreen
										.getAShareCodeList().size() == 0))
							str = "SH." + str;
						else
							valid = false;
					} else if (str.matches("^[0,3]\\d{5}$")) {
						if ((DataLoadScreen.isSZShareCode(str))
								|| (DataLoadScreen
										.getSZShareCodeList()
										.size() == 0))
							str = "SZ." + str;
						else
							valid = false;
					} else {
						valid = false;
					}
				} else {
					// Leading zeros are dropped, so "00005" becomes "5". The code is rejected only
					// when the type map is loaded and does not know it.
					str = String.valueOf(StringUtil
							.parseToInt(popupWindow.edit.getText()
									.toString()));
					if (DataLoadScreen.HKSTKTYPEMAP.size() > 0) {
						if (DataLoadScreen.getSecType(str) == -1)
							valid = false;
					}
				}
			} else {
				// 经纪
				String str1 = BrokerUtil
						.formatBrokerCode(popupWindow.edit
								.getText().toString());
				// An unmapped broker code gives null, which fails the isEmpty check below and
				// shows the toast.
				str = DataLoadScreen.brokerChildMap.get(str1);
			}
		}

		if (valid && !TextUtils.isEmpty(str)) {
			if (popupWindow.mCallback == null)
				return;
			// The callback gets the code before the window is dismissed and the input cleared.
			popupWindow.mCallback.onChange(str);
			popupWindow.onDismiss();
			popupWindow.edit.setText("");

			return;
		}
		CustomToast localCustomToast = CustomToast.makeText(
				CommonUtils.globalContext, CommonUtils
						.getString(R$string.com_talrotia_invalidCodeInformation),
				0L);
		localCustomToast.show();
	}
}
