/*
 * When the success message dialog is dismissed, this also closes the change-password dialog that
 * the response listener holds.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class ChangePwdDismissListener implements DialogInterface.OnDismissListener {
	final ChangePwdResponseListener parent;

	ChangePwdDismissListener(ChangePwdResponseListener parent) {
		this.parent = parent;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		/***
		 * After click on confirm, dismiss original dialog
		 */
		parent.dialog.dismiss();
	}
}
