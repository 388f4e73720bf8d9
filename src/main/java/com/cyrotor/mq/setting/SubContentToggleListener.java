package com.cyrotor.mq.setting;

import android.view.View;

/**
 * Opens the notice settings page when flagged, otherwise returns to the main settings page
 */
class SubContentToggleListener implements View.OnClickListener {
	final SettingFragment settings;
	SubContentToggleListener(SettingFragment s) {
		settings = s;
	}
	@Override
	public void onClick(View view) {
		// alternateFlag is set by NoticeSettingsFragment.openSubFragment. One tap consumes it and
		// the next returns to the main page.
		if (settings.alternateFlag) {
			settings.showSubPage(new NoticeSettingsFragment());
			settings.alternateFlag = false;
		} 
		else {
			settings.showMainPage();
		}				
	}
}
