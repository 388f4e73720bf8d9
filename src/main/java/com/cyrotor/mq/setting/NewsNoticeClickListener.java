/*
 * Forwards a tap on the news notice row to applyNoticeSwitch as type 2, with newsCheck's current
 * checked state.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class NewsNoticeClickListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  NewsNoticeClickListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.applyNoticeSwitch(2, settingFragment.newsCheck.isChecked());
  }
}
