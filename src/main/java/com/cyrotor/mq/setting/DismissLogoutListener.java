package com.cyrotor.mq.setting;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.AuthenticationUtils;

/**
 * Dismisses the result and bind dialogs, and logs out when the result is RTN00003
 */
class DismissLogoutListener implements View.OnClickListener {
	final SettingFragment settings;
	DismissLogoutListener(SettingFragment s) {
		settings = s;
	}
	
	@Override
	public void onClick(View v) {
		// Either dialog may not exist yet, hence the null checks.
		if (settings.resultDialog != null)
			settings.resultDialog.dismiss();
		
		if (settings.bindDialog != null)
			settings.bindDialog.dismiss();
		
		// Logout happens only when resultMessage matches the RTN00003 text exactly, and
		// resultMessage must be non-null here.
		if (settings.resultMessage.equals(settings.getString(R.string.RTN00003)))
			AuthenticationUtils.goToLogout();
	}
}
