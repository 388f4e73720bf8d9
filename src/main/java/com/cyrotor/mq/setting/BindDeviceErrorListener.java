/*
 * Network-failure callback for a device bind or unbind request: clears the loading dialog and asks
 * the fragment to report the failure without any code or message.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;

import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class BindDeviceErrorListener implements Response.ErrorListener {
    final private SettingFragment host;
    final private boolean isBind;
    final private CheckBox box;

    BindDeviceErrorListener(SettingFragment host, boolean tag, CheckBox boxTag) {
        this.host = host;
        isBind = tag;
        box = boxTag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MainHelper.dismissLoadingDialog();
        // The second argument true marks a device-bind result (the touch ID listeners pass false);
        // the third true marks a request error, unlike the response listener's calls.
        host.showBindResult(isBind, true, true, false, "", "", box);
    }
}
