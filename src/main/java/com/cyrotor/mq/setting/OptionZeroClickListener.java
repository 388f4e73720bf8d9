package com.cyrotor.mq.setting;

import android.view.View;

class OptionZeroClickListener implements View.OnClickListener {
    final SettingsMenuFragment owner;

    OptionZeroClickListener(SettingsMenuFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes option 0 for the owner to access$4300. OptionOneClickListener passes 1.
        SettingsMenuFragment.access$4300(owner, 0);
    }
}
