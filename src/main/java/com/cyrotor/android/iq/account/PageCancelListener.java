/*
 * Dismisses the given AlertDialog rather than cancelling it, so its dismiss listener runs but no
 * cancel listener does.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.view.View;

class PageCancelListener implements View.OnClickListener {


	final BindDialog page;
	final AlertDialog dialog;


	PageCancelListener(final BindDialog page, final AlertDialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
