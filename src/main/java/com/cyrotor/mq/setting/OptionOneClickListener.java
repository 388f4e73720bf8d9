package com.cyrotor.mq.setting;

import android.view.View;

class OptionOneClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OptionOneClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes option 1 (simplified Chinese) to the owner's applyLanguage. OptionZeroClickListener passes 0.
        owner.applyLanguage(1);
    }
}
