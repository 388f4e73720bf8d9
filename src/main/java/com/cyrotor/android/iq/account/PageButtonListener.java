/*
 * Click handler that dismisses only the AlertDialog it was given; anything further is left to that
 * dialog's dismiss listener.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.view.View;

class PageButtonListener implements View.OnClickListener {


	final BindDialog page;
	final AlertDialog dialog;


	PageButtonListener(final BindDialog page, final AlertDialog dialog) {
		this.page = page;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
