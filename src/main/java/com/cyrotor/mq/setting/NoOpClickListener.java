/*
 * Click handler for a SettingFragment view; its onClick body is empty, so clicks have no effect.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final SettingFragment owner;

    NoOpClickListener(SettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
