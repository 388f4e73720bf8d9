package com.cyrotor.mq.setting;

import android.view.View;

class Option3ToggleListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  Option3ToggleListener(NoticeSettingsFragment second) {
    this.settingFragment = second;
  }

  @Override
  public void onClick(View view) {
    // Switch id 3 pairs with the dividend checkbox's current checked state.
    settingFragment.applyNoticeSwitch(
        3, settingFragment.dividendCheck.isChecked());
  }
}
