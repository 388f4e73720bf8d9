/*
 * Opens a new TradeNoticeFragment as a sub-page of the notice settings, storing it in subFragment
 * first so the settings fragment keeps a reference to it.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenSubpageListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  OpenSubpageListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.subFragment = new TradeNoticeFragment();
    settingFragment.openSubFragment(settingFragment.subFragment);
  }
}
