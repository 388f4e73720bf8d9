/*
 * Maps the spinner's selected position to a server region code, then tells SettingHelper to apply
 * the change.
 */
package com.cyrotor.android.iq;

import android.view.View;
import android.widget.AdapterView;

import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

final class ServerRegionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is HK, 1 is GZ, and every other position falls through to SH.
        if (position == 0) {
            MainHelper.setServerRegion("HK");
        } else if (position == 1) {
            MainHelper.setServerRegion("GZ");
        } else {
            MainHelper.setServerRegion("SH");
        }
        SettingHelper.changeServerRegion();
    }

    /**
     * An empty selection leaves the current region unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
