package com.cyrotor.mq.setting;

import android.view.View;

class LangTcClickListener implements View.OnClickListener {
    final SettingFragment owner;

    LangTcClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Passes option 0 (traditional Chinese) to the owner's applyLanguage. LangScClickListener passes 1.
        owner.applyLanguage(0);
    }
}
