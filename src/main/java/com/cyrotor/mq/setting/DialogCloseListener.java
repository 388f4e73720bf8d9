/*
 * Closes the fragment's result dialog when one has been created; if the field is null the tap does
 * nothing.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final private SettingFragment host;

    DialogCloseListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.resultDialog != null) {
            host.resultDialog.dismiss();
        }
    }
}
