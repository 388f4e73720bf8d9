/*
 * Opens a fresh WatchlistEditFragment as a sub-page of the notice settings. It records the page in
 * subFragment before openSubFragment, so that field always names the page being shown.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.cyrotor.android.iq.trade.WatchlistEditFragment;

class OpenWatchlistEditListener implements View.OnClickListener {
  final NoticeSettingsFragment settingFragment;

  OpenWatchlistEditListener(NoticeSettingsFragment settingFragment) {
    this.settingFragment = settingFragment;
  }

  @Override
  public void onClick(View view) {
    settingFragment.subFragment = new WatchlistEditFragment();
    settingFragment.openSubFragment(settingFragment.subFragment);
  }
}
