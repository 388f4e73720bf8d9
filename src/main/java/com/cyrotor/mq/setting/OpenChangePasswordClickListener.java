/*
 * Click handler that builds a new ChangePasswordFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenChangePasswordClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenChangePasswordClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new ChangePasswordFragment());
    }
}
