package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.android.mq.ModuleManager;

/**
 * Setting option onTap action for switching back to main menu
 */
class ReturnToMainMenuListener implements View.OnClickListener {
	final SettingFragment settings;
	ReturnToMainMenuListener(SettingFragment s) {
		settings = s;
	}
	@Override
	public void onClick(View v) {
		// This goes back to whichever menu ModuleManager last recorded, not to a fixed one.
		ModuleManager.changeMainMenu(ModuleManager.lastMenuId);
	}
}
