/*
 * Makes a click refresh whatever fragment MainHelper.getCurrentMainFragment returns at that
 * moment, so the target follows the current screen.
 */
package com.cyrotor.android.iq;

import android.view.View;

import com.talrotia.library.external.utils.MainHelper;

class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainHelper.getCurrentMainFragment().refresh();
    }
}
