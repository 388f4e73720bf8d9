/*
 * Click handler that switches the UpDownColorFragment to the red-up option, then stores value 0
 * through SettingHelper.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class RedUpClickListener implements View.OnClickListener {
    final UpDownColorFragment owner;

    RedUpClickListener(UpDownColorFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while red-up is not selected, so clicking the row that is already chosen does
        // nothing.
        if(!owner.redUpSelected) {
            owner.applyColorSelection(true);
            SettingHelper.changeUpDownColorFronSetting(0);
        }

    }
}
