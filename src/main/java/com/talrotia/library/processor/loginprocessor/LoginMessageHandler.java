/*
 * Runs UI work that network code requests by message code on the looper it was built with;
 * LoginProcessor builds it with the main looper. That work is dialogs, toasts and starting the
 * Reconnect activity. Message codes not matched below are ignored.
 */
package com.talrotia.library.processor.loginprocessor;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.mq.Reconnect;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConnectionUtils;
import com.talrotia.library.components.CustomToast;

final class LoginMessageHandler extends Handler {


	LoginMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// LoginProcessor's ERROR_NET and ERROR_PASS are error toasts.
		if (msg.what == ConnectionUtils.DUPLICATE_LOGIN) { //Login Duplicate Warning
			LoginProcessor.openLogoutDialogForDuplicate(R.string.com_talrotia_duplicate_login);
			ConnectionUtils.stopHearBeatTimer();
		} else if (msg.what == ConnectionUtils.RECONNECT_TCP) {
			// A reconnect is skipped when the user is not logged in, when one is already under
			// way, or while the duplicate-login dialog is on screen, since that dialog leads to
			// logout instead.
			if (CommonUtils.isLoginOn == false) {
				return;
			}
			if (CommonUtils.isReconneting ) {
				return;
			}

			if(LoginProcessor.alert != null){
				if(LoginProcessor.alert.isShowing()){
					return;
				}
			}
			// Cached code-to-field mappings are cleared before the Reconnect activity starts.
			ConnectionUtils.clearTcpCodeFieldMap();
			// Set before launching, so a second RECONNECT_TCP message returns early instead of
			// opening another Reconnect screen.
			CommonUtils.isReconneting = true;
			CommonUtils.curActivity.startActivityForResult(new Intent(CommonUtils.curActivity, Reconnect.class), 0);
		} else if (msg.what == LoginProcessor.ERROR_NET) {
			CustomToast.makeText(CommonUtils.curActivity, CommonUtils.globalResources
					.getString(R.string.com_talrotia_net_error), Toast.LENGTH_LONG).show();
		} else if (msg.what == LoginProcessor.ERROR_PASS) {
			CustomToast.makeText(CommonUtils.curActivity, CommonUtils.globalResources
					.getString(R.string.com_talrotia_login_error_pass), Toast.LENGTH_LONG).show();
		}

	}
}
