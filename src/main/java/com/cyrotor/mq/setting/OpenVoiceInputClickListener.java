/*
 * Click handler that builds a new VoiceInputFragment on each click and passes it to the owning
 * SettingFragment's showSubPage.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class OpenVoiceInputClickListener implements View.OnClickListener {
    final SettingFragment owner;

    OpenVoiceInputClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showSubPage(new VoiceInputFragment());
    }
}
