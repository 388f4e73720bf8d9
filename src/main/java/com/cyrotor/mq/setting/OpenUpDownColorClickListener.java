/*
 * Click handler that builds a new UpDownColorFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenUpDownColorClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenUpDownColorClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new UpDownColorFragment());
    }
}
