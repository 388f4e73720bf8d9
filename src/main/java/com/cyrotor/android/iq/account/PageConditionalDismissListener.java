/*
 * Dismiss listener that also closes the BindDialog page unless autoDismiss is true; with false,
 * closing the child dialog closes the page too.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class PageConditionalDismissListener implements DialogInterface.OnDismissListener {


	final BindDialog page;
	final boolean autoDismiss;


	PageConditionalDismissListener(final BindDialog page, final boolean autoDismiss) {
		this.page = page;
		this.autoDismiss = autoDismiss;
	}


	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (!autoDismiss) {
			page.dismiss();
		}
	}
}
