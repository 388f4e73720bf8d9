/*
 * Confirm button of the fingerprint result dialog. Dismissing that dialog triggers
 * ResultDismissListener, which carries the FingerprintBindDialog flow on.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.view.View;

class ResultConfirmListener implements View.OnClickListener {


	final FingerprintBindDialog dialog;
	final AlertDialog resultDialog;


	ResultConfirmListener(final FingerprintBindDialog dialog, final AlertDialog resultDialog) {
		this.dialog = dialog;
		this.resultDialog = resultDialog;
	}


	@Override
	public void onClick(View view) {
		resultDialog.dismiss();
	}
}
