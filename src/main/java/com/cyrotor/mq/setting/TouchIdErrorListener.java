/*
 * Network-failure callback for a touch ID enable or disable request: clears the loading dialog and
 * reports through showBindResult with the second argument false, which separates it from the
 * device-bind listeners' true, and the third true for an error.
 */
package com.cyrotor.mq.setting;

import android.widget.CheckBox;

import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class TouchIdErrorListener implements Response.ErrorListener {
    final private SettingFragment host;
    final private boolean enable;
    final private CheckBox box;

    TouchIdErrorListener(SettingFragment host, boolean tag, CheckBox boxTag) {
        this.host = host;
        enable = tag;
        box = boxTag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MainHelper.dismissLoadingDialog();
        host.showBindResult(enable, false, true, false, "", "", box);
    }
}
