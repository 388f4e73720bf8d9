package com.cyrotor.mq.setting;

import android.view.View;

/**
 * On click, asks the host to change the guide popup background with value 2.
 */
class ModeSwitchClickListener implements View.OnClickListener {
    final private SettingFragment host;

    ModeSwitchClickListener(SettingFragment host) {
        this.host = host;
    }


    @Override
    public void onClick(View v) {
        host.changeGuidePopupBackground(2);
    }
}
