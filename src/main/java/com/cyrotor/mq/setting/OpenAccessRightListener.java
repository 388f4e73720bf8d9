/*
 * Click handler that shows a new AccessRightFragment, created fresh on each click, as a sub page
 * of the settings page.
 */
package com.cyrotor.mq.setting;

import android.view.View;

/**
 * Opens the access right page
 */
class OpenAccessRightListener implements View.OnClickListener {
	final SettingFragment settings;
	OpenAccessRightListener(SettingFragment s) {
		settings = s;
	}
	@Override
	public void onClick(View v) {
		settings.showSubPage(new AccessRightFragment());
	}
}
