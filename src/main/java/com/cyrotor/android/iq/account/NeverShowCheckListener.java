/*
 * Writes the never-ask checkbox state to LoginPrefs on every change, checked or cleared.
 * TouchEnableListener reads this state to decide whether to offer fingerprint binding.
 */
package com.cyrotor.android.iq.account;

import android.widget.CompoundButton;

class NeverShowCheckListener implements CompoundButton.OnCheckedChangeListener {


	final FingerprintBindDialog dialog;


	NeverShowCheckListener(final FingerprintBindDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		if (b) {
			LoginPrefs.setNeverAskId(true);
		} else {
			LoginPrefs.setNeverAskId(false);
		}
	}
}
