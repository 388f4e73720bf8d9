/*
 * Click handler that builds a new NoticeSettingsFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenNoticeSettingsClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenNoticeSettingsClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new NoticeSettingsFragment());
    }
}
