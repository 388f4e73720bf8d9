/*
 * Click handler that builds a new SettingShortCutFM on each click and passes it to
 * SettingFragment.showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenShortCutClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenShortCutClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new SettingShortCutFM());
    }
}
