/*
 * Click handler that sets the shared SettingHelper update type to 1 and then redraws the owning
 * fragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class AutoUpdateSsClickListener implements View.OnClickListener {
    final DataUpdateFragment owner;

    AutoUpdateSsClickListener(DataUpdateFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 1 is already the selected type, so repeat clicks neither write nor
        // redraw.
        if(SettingHelper.updateType != 1) {
            SettingHelper.changeUpdateType(1);
            owner.updateTickIcons();
        }

    }
}
