/*
 * Dismiss listener that closes the BindDialog page whenever the dialog it is attached to is
 * dismissed.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class PageDismissListener implements DialogInterface.OnDismissListener {


	final BindDialog page;


	PageDismissListener(final BindDialog page) {
		this.page = page;
	}


	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		page.dismiss();
	}
}
