package com.talrotia.library.android.mq;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.talrotia.library.android.util.CommonUtils;

import java.util.ArrayList;

class KeyboardPopupWindow$16 implements DialogInterface.OnClickListener {
	final KeyboardPopupWindow popupWindow;
	final ArrayList list;

	KeyboardPopupWindow$16(KeyboardPopupWindow paramKeyboardPopupWindow,
			ArrayList paramArrayList) {
		popupWindow = paramKeyboardPopupWindow;
		list = paramArrayList;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The chosen index is kept in mBrokerIndex. The first element of the chosen array goes out
		// as "code" in message 0 to the current main fragment's child handler. Then both the
		// dialog and the popup close.
		popupWindow.mBrokerIndex = paramInt;
		Bundle localBundle = new Bundle();
		Message localMessage = new Message();
		localBundle.putString("code", ((String[]) list.get(paramInt))[0]);
		localMessage.setData(localBundle);
		localMessage.what = 0;
		CommonUtils.currentMainFragment.childFM.mHandler.sendMessage(localMessage);
		paramDialogInterface.dismiss();
		popupWindow.dismiss();
	}
}
