package com.cyrotor.mq.setting;

import android.view.View;

class LangScClickListener implements View.OnClickListener {
    final SettingFragment owner;

    LangScClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes option 1 (simplified Chinese) to the owner's applyLanguage. LangTcClickListener passes 0.
        owner.applyLanguage(1);
    }
}
