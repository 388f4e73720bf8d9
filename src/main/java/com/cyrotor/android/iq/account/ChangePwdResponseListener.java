/*
 * Handles the change-password server reply, which is parsed into a map where returnCode RTN00000
 * counts as success. On success the dialog is marked cancelled and an inner alert shows the
 * success text; its OK button and dismiss listener together close the change-password dialog. Any
 * other reply shows an error message and clears all three password fields.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.net.Uri;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

class ChangePwdResponseListener implements Response.Listener {
	final ChangePasswordDialog dialog;

	ChangePwdResponseListener(ChangePasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResponse(Object response) {
		// Casts the raw reply to String, so a non-string response would throw ClassCastException.
		handleResult((String) response);
	}

	public void handleResult(String result) {
		LogUtil.d("ChangePWDialog", "response = " + result);
		MainHelper.dismissLoadingDialog();
		HashMap<String, String> map = TradeHelper.parseJsonToMap(result);
		if (map.containsKey("returnCode") && map.get("returnCode").equals("RTN00000")) {// success
			dialog.cancelled = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(dialog.context);
			// At API 21 and below an existing innerDialog is reused; a new one is built only if
			// none exists yet.
			if(android.os.Build.VERSION.SDK_INT > 21 || dialog.innerDialog == null){
				dialog.innerDialog = builder.create();
			}
			dialog.innerDialog.setMessage(CommonUtils.getString(R.string.pw_change_success_text));
			dialog.innerDialog.setButton(AlertDialog.BUTTON_NEUTRAL, dialog.context.getString(R.string.confirm_btn_text),
					new ChangePwdOkListener(this));
			dialog.innerDialog.setOnDismissListener(new ChangePwdDismissListener(this));
			dialog.innerDialog.show();
		} else { // errorMessage
			String errMsg = "";
			// A non-empty server errorMessage wins: it is URL-decoded and each '|' becomes a
			// sentence break, so 'a|b' shows as 'a.' and 'b' on two lines; otherwise the errorCode
			// is mapped to a local message.
			if (map.containsKey("errorMessage") && !map.get("errorMessage").equals("")) {
				try {
					errMsg = URLDecoder.decode(map.get("errorMessage"), "UTF-8");
					errMsg = errMsg.replace("|", ".\n");
				} catch (UnsupportedEncodingException e) {
					// Fallback used only if UTF-8 decoding throws; here the '|' replacement comes
					// first and the text is decoded twice.
					errMsg = Uri.decode(map.get("errorMessage").replace("|", ".\n"));
					errMsg = Uri.decode(errMsg);
				}
				dialog.msgDialog.showMsg(errMsg);
			} else {
				errMsg = ErrorMessageMap.getErrorMessage(map.get("errorCode"), dialog.context.getResources());
				dialog.msgDialog.showMsg(errMsg);
			}
			dialog.oldPassword.setText("");
			dialog.newPassword.setText("");
			dialog.confirmPassword.setText("");
		}
	}
}
