/*
 * Turns the floating icon setting off through the shared settings helper, then refreshes the
 * fragment's on/off control colors to match.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class FloatingIconOffClickListener implements View.OnClickListener {
    final private SettingFragment host;

    FloatingIconOffClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        SettingHelper.changeFloatingIcon(false);
        host.updateFloatingIconColors();
    }
}
