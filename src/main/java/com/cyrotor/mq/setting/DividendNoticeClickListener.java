/*
 * Forwards a tap on the dividend notice row to applyNoticeSwitch as type 3, with dividendCheck's
 * current checked state.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class DividendNoticeClickListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  DividendNoticeClickListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.applyNoticeSwitch(
        3, settingFragment.dividendCheck.isChecked());
  }
}
