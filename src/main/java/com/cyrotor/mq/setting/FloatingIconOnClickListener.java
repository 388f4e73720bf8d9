/*
 * Turns the floating icon setting on through the shared settings helper, then refreshes the
 * fragment's on/off control colors to match.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class FloatingIconOnClickListener implements View.OnClickListener {
    final private SettingFragment host;

    FloatingIconOnClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SettingHelper.changeFloatingIcon(true);
        host.updateFloatingIconColors();
    }
}
