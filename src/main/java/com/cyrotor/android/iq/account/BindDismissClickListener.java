/*
 * Click handler that only dismisses the ResetPasswordDialog it was built with and does no other
 * work.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

class BindDismissClickListener implements View.OnClickListener {


	final ResetPasswordDialog parent;


	BindDismissClickListener(final ResetPasswordDialog parent) {
		this.parent = parent;
	}


	@Override
	public void onClick(View view) {
		parent.dismiss();
	}
}
