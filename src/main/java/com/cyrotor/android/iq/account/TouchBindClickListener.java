/*
 * Start button of FingerprintBindDialog. Each click builds a new FingerprintAuthenticator on the
 * current activity, tied to the dialog, and starts it; nothing is kept between clicks.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

import com.talrotia.library.external.utils.AuxiliaryUtil;

class TouchBindClickListener implements View.OnClickListener {


	final FingerprintBindDialog dialog;


	TouchBindClickListener(final FingerprintBindDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onClick(View view) {
		FingerprintAuthenticator authenticator = new FingerprintAuthenticator(AuxiliaryUtil.getCurActivity(),
				dialog);
		authenticator.startAuthentication();
	}
}
