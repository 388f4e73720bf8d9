/*
 * Click handler that builds a new DataUpdateFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenDataUpdateClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenDataUpdateClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new DataUpdateFragment());
    }
}
