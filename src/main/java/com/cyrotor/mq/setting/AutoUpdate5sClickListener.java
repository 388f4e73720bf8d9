/*
 * Click handler that sets the shared SettingHelper update type to 3 and then redraws the owning
 * fragment's tick icons.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.talrotia.library.external.utils.SettingHelper;

class AutoUpdate5sClickListener implements View.OnClickListener {
    final DataUpdateFragment owner;

    AutoUpdate5sClickListener(DataUpdateFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Does nothing when 3 is already the selected type, so repeat clicks neither write nor
        // redraw.
        if(SettingHelper.updateType != 3) {
            SettingHelper.changeUpdateType(3);
            owner.updateTickIcons();
        }

    }
}
