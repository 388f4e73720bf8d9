package com.cyrotor.mq.setting;

import android.view.View;

class OpenTrafficUsageClickListener implements View.OnClickListener {
    final SettingsMenuFragment owner;

    OpenTrafficUsageClickListener(SettingsMenuFragment fragment) {
        owner = fragment;
    }

    /**
     * Each click opens a new TrafficUsageFragment as a sub page.
     */
    @Override
    public void onClick(View view) {
        owner.showSubPage(new TrafficUsageFragment());
    }
}
