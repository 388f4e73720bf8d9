/*
 * Closes the page and sets isBound. Dialog.cancel() sends the cancel before the dismiss, so
 * TouchDismissListener sees the flag and skips the result.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class TouchCancelListener implements DialogInterface.OnCancelListener {


	final TouchEnableListener parent;


	TouchCancelListener(final TouchEnableListener parent) {
		this.parent = parent;
	}


	@Override
	public void onCancel(DialogInterface dialogInterface) {
		parent.page.dismiss();
		parent.page.isBound = true;
	}
}
