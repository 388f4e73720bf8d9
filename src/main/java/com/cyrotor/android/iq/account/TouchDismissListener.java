/*
 * When the fingerprint offer closes without a cancel, shows the fingerprint result. Success or
 * failure is taken from LoginPrefs.isTouchIdBinded.
 */
package com.cyrotor.android.iq.account;

import android.content.DialogInterface;

class TouchDismissListener implements DialogInterface.OnDismissListener {


	final TouchEnableListener parent;


	TouchDismissListener(final TouchEnableListener parent) {
		this.parent = parent;
	}


	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (!parent.page.isBound) {
			if (LoginPrefs.isTouchIdBinded()) {
				parent.page.showFingerprintResult(true);
			} else {
				parent.page.showFingerprintResult(false);
			}
		}
	}
}
