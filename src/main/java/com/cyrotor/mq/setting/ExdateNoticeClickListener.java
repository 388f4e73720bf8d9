/*
 * Passes type 4 to applyNoticeSwitch with the stored SettingHelper.exdate_notice value instead of
 * a checkbox state, so the saved setting decides the switch.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class ExdateNoticeClickListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  ExdateNoticeClickListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.applyNoticeSwitch(4, SettingHelper.exdate_notice);
  }
}
