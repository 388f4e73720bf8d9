/*
 * Click handler that switches the UpDownColorFragment to the red-down option, then stores value 1
 * through SettingHelper.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class RedDownClickListener implements View.OnClickListener {
    final UpDownColorFragment owner;

    RedDownClickListener(UpDownColorFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Acts only while red-up is selected, so clicking the row that is already chosen does
        // nothing.
        if(owner.redUpSelected) {
            owner.applyColorSelection(false);
            SettingHelper.changeUpDownColorFronSetting(1);
        }

    }
}
