/*
 * Cancel button handler for FingerprintBindDialog: it sets the dialog's cancelled flag, then
 * cancels the dialog, which runs any cancel listener set on it.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

class BindCancelClickListener implements View.OnClickListener {


	final FingerprintBindDialog dialog;


	BindCancelClickListener(final FingerprintBindDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onClick(View view) {
		dialog.cancelled = true;
		dialog.cancel();
	}
}
