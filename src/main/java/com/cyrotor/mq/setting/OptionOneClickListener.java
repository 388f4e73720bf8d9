package com.cyrotor.mq.setting;

import android.view.View;

class OptionOneClickListener implements View.OnClickListener {
    final SettingsMenuFragment owner;

    OptionOneClickListener(SettingsMenuFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes option 1 for the owner to access$4300. OptionZeroClickListener passes 0.
        SettingsMenuFragment.access$4300(owner, 1);
    }
}
