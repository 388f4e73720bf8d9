/*
 * Dismisses both the result dialog and the bind confirmation dialog stored on the fragment,
 * checking each for null separately so either one may be absent.
 */
package com.cyrotor.mq.setting;

import android.view.View;

class DismissAllClickListener implements View.OnClickListener {
    final private SettingFragment host;

    DismissAllClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if(host.resultDialog != null)
            host.resultDialog.dismiss();
        if(host.bindDialog != null)
            host.bindDialog.dismiss();
    }
}
