/*
 * Click handler that asks the owning SettingFragment to show its user guide on every click.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class SettingsActionClickListener implements View.OnClickListener {
    final SettingFragment owner;

    SettingsActionClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showUserGuide();
    }
}
