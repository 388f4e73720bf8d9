/*
 * Click handler that sets the shared SettingHelper update type to 2 and then redraws the owning
 * fragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class AutoUpdate3sClickListener implements View.OnClickListener {
    final DataUpdateFragment owner;

    AutoUpdate3sClickListener(DataUpdateFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 2 is already the selected type, so repeat clicks neither write nor
        // redraw.
        if(SettingHelper.updateType != 2) {
            SettingHelper.changeUpdateType(2);
            owner.updateTickIcons();
        }

    }
}
