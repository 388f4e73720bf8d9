/*
 * Forwards a tap on the ipo notice row to applyNoticeSwitch as type 1, with ipoCheck's current
 * checked state.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class IpoNoticeClickListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  IpoNoticeClickListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.applyNoticeSwitch(1, settingFragment.ipoCheck.isChecked());
  }
}
