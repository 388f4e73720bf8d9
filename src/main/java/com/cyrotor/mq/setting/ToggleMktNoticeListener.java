/*
 * Market row click handler: it passes option 0, the market index in applyNoticeSwitch, with the
 * box's current state.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class ToggleMktNoticeListener implements View.OnClickListener {
	final NoticeSettingsFragment fragment;
	ToggleMktNoticeListener(NoticeSettingsFragment f) {
		fragment = f;
	}
	@Override
	public void onClick(View v) {
		fragment.applyNoticeSwitch(0, fragment.mktCheck.isChecked());
	}
}
