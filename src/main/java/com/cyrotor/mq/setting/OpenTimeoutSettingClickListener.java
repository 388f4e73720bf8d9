/*
 * Click handler that builds a new TimeoutSettingFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenTimeoutSettingClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenTimeoutSettingClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new TimeoutSettingFragment());
    }
}
