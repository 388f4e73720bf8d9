/*
 * Closes the result dialog and logs the user out through the authentication utilities, but only
 * when the message shown matched the RTN00003 string resource.
 */
package com.cyrotor.mq.setting;

import android.view.View;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.AuthenticationUtils;

class LogoutClickListener implements View.OnClickListener {
    final private SettingFragment host;

    LogoutClickListener(SettingFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if(host.resultDialog != null) {
            host.resultDialog.dismiss();
        }
        // resultMessage must be non-null here, since equals is called on it directly.
        if(host.resultMessage.equals(host.getString(R.string.RTN00003))){
            AuthenticationUtils.goToLogout();
        }
    }
}
