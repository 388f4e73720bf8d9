/*
 * Click handler that closes whichever of the settings page's result and bind dialogs exist,
 * skipping any that is null.
 */
package com.cyrotor.mq.setting;

import android.view.View;

/**
 * Dismisses the result and bind dialogs
 */
class DismissDialogsListener implements View.OnClickListener {
	final SettingFragment settings;
	DismissDialogsListener(SettingFragment s) {
		settings = s;
	}
	
	@Override
	public void onClick(View v) {
		if (settings.resultDialog != null)
			settings.resultDialog.dismiss();
		
		if (settings.bindDialog != null)
			settings.bindDialog.dismiss();
	}
}
