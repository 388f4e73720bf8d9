/*
 * Handles a tap by asking the fragment to apply a fixed language code; the tapped view is ignored,
 * so every click requests the same value.
 */
package com.cyrotor.mq.setting;

import android.view.View;

/**
 * On click, switches the language to English (2).
 */
class ModeSwitchClickListener implements View.OnClickListener {
    final private SettingFragment host;

    ModeSwitchClickListener(SettingFragment host) {
        this.host = host;
    }


    @Override
    public void onClick(View v) {
        host.applyLanguage(2);
    }
}
