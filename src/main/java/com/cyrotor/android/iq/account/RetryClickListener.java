/*
 * Negative button of the biometric prompt. It notifies the mode's AuthCallback through
 * onCancelled, then reports onAuthResult with the mode flag and true.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {


	final BiometricAuthenticator outer;


	RetryClickListener(final BiometricAuthenticator outer) {
		this.outer = outer;
	}


	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		outer.callback.onCancelled();
		outer.resultHandler.onAuthResult(outer.encrypt, true);
	}
}
