package com.cyrotor.mq.setting;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final SettingsMenuFragment owner;

    NoOpClickListener(SettingsMenuFragment fragment) {
        owner = fragment;
    }

    /**
     * Takes the click and does nothing with it.
     */
    @Override
    public void onClick(View view) {
    }
}
