/*
 * Handles a failed change-password request: it hides the shared loading dialog, shows a network
 * error message and clears all three password fields so the user types them again.
 */
package com.cyrotor.android.iq.account;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChangePwdErrorListener implements Response.ErrorListener {
	final ChangePasswordDialog dialog;

	ChangePwdErrorListener(ChangePasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		MainHelper.dismissLoadingDialog();
		dialog.msgDialog.showMsg(dialog.context.getString(R.string.com_talrotia_net_error));
		dialog.oldPassword.setText("");
		dialog.newPassword.setText("");
		dialog.confirmPassword.setText("");
	}
}
