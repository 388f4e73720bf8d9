package com.cyrotor.mq.setting;

import android.view.View;

class OptionZeroClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OptionZeroClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes option 0 (traditional Chinese) to the owner's applyLanguage. OptionOneClickListener passes 1.
        owner.applyLanguage(0);
    }
}
