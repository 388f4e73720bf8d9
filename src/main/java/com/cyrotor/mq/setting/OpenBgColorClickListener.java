/*
 * Click handler that builds a new BgColorFragment on each click and passes it to
 * SettingFragment.showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenBgColorClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenBgColorClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new BgColorFragment());
    }
}
