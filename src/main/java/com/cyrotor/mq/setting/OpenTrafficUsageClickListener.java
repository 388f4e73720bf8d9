package com.cyrotor.mq.setting;

import android.view.View;

class OpenTrafficUsageClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenTrafficUsageClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    /**
     * Each click opens a new DataUsageFragment as a sub page.
     */
    @Override
    public void onClick(View view) {
        owner.showSubPage(new DataUsageFragment());
    }
}
