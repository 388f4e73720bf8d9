/*
 * Turns vibration off through the shared settings helper, then has the fragment recolor its
 * vibration on/off controls to show the new state.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class VibrationOffClickListener implements View.OnClickListener {
    final private SettingFragment host;

    VibrationOffClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SettingHelper.changeVibrarion(false);
        host.updateVibrationColors();
    }
}
