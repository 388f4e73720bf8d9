/*
 * Dismisses the fragment's result dialog when it exists and leaves things unchanged when the field
 * is null.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final private SettingFragment host;

    DialogDismissListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.resultDialog != null) {
            host.resultDialog.dismiss();
        }
    }
}
