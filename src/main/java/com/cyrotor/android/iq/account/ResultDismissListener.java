/*
 * Runs when the fingerprint result dialog closes. For a linked FingerprintBindDialog it closes
 * linkedDialog; otherwise it hands the resultMap given to showResult to
 * TradeLoginHelper.loginQuote.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

import com.cyrotor.android.iq.login.TradeLoginHelper;

import java.util.HashMap;

class ResultDismissListener implements DialogInterface.OnDismissListener {


	final FingerprintBindDialog dialog;
	final HashMap resultMap;


	ResultDismissListener(final FingerprintBindDialog dialog, final HashMap resultMap) {
		this.dialog = dialog;
		this.resultMap = resultMap;
	}


	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (dialog.linkDialog) {
			// linkedDialog has to be set here, and the two-argument constructor leaves it null.
			dialog.linkedDialog.dismiss();
		} else {
			TradeLoginHelper.loginQuote(resultMap);
		}
	}
}
