/*
 * Passes type 5 to applyNoticeSwitch with the stored SettingHelper.paydate_notice flag, so the
 * saved setting decides the switch rather than a checkbox.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class PaydateNoticeClickListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  PaydateNoticeClickListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.applyNoticeSwitch(5, SettingHelper.paydate_notice);
  }
}
