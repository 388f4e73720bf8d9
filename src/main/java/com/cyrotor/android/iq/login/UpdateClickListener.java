/*
 * Button handler for the optional update prompt. If a listed store app is installed, it opens the
 * store page and finishes the activity. If that throws, or no store is found, it shows a message
 * and leaves the activity open.
 */
package com.cyrotor.android.iq.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyrotor.android.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    UpdateClickListener(Activity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (VersionChecker.hasMarketApp(activity)) {
            try {
                VersionChecker.openMarket(activity);
                // finish runs only after openMarket returns without throwing.
                activity.finish();
            } catch (Exception e) {
                AuxiliaryUtil.showMessage(AuxiliaryUtil.getString(R.string.com_talrotia_updateversion_F1), false);
            }
        } else {
            AuxiliaryUtil.showMessage(AuxiliaryUtil.getString(R.string.com_talrotia_updateversion_F), false);
        }
    }
}
