/*
 * Closes the guide dialog if it is showing and resets the stored guide position to 0; a tap while
 * the dialog is hidden changes nothing.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final private SettingFragment host;

    PopupDismissClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.guideDialog.isShowing()) {
            host.guideDialog.dismiss();
            host.guidePosition = 0;
        }
    }
}
