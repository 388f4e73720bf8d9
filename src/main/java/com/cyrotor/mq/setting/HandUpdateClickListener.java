/*
 * Click handler that sets the shared SettingHelper update type to 0 and then redraws the owning
 * fragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class HandUpdateClickListener implements View.OnClickListener {
    final DataUpdateFragment owner;

    HandUpdateClickListener(DataUpdateFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 0 is already the selected type, so repeat clicks neither write nor
        // redraw.
        if(SettingHelper.updateType != 0) {
            SettingHelper.changeUpdateType(0);
            owner.updateTickIcons();
        }

    }
}
