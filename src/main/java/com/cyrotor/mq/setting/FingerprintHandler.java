/*
 * Turns fingerprint check outcomes, posted as message codes, into actions on the settings page's
 * touch binding switch. Code 0 applies the binding with the switch's current state, and code 1
 * reports failure through the bind result dialog. Any other code undoes the toggle.
 */
package com.cyrotor.mq.setting;

import android.os.Handler;
import android.os.Message;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.utils.MainHelper;

/**
 * Handles fingerprint authentication results for the touch binding switch
 */
class FingerprintHandler extends Handler {
	final SettingFragment settings;
	FingerprintHandler(SettingFragment s) {
		settings = s;
	}
	
    @Override
    public void handleMessage(Message msg) {
		if (msg.what == 0) // authentication succeeded
			settings.updateTouchBinding(settings.touchBindCheck.isChecked(), settings.touchBindCheck);
		else if (msg.what == 1) { // authentication failed
			MainHelper.dismissLoadingDialog();
			settings.showBindResult(settings.touchBindCheck.isChecked(), false, false, false, "", 
					CommonUtils.getString(R.string.fingerprint_authentication_fail), settings.touchBindCheck);
		} else { // revert the switch
			MainHelper.dismissLoadingDialog();
			// Setting the opposite state puts the switch back where it was before the user flipped
			// it.
			settings.touchBindCheck.setChecked(!settings.touchBindCheck.isChecked());
		}
    }
};
