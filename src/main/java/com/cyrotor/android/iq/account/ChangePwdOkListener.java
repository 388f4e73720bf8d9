/*
 * Neutral-button handler for the success message; dismissing that inner dialog fires its dismiss
 * listener, which then closes the change-password dialog.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class ChangePwdOkListener implements DialogInterface.OnClickListener {
	final ChangePwdResponseListener parent;

	ChangePwdOkListener(ChangePwdResponseListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.dialog.innerDialog.dismiss();
	}
}
