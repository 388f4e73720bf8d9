/*
 * When a login request fails, closes the loading dialog, shows the network error text, and
 * re-enables any registered login views with code 1.
 */
package com.cyrotor.android.iq.login;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginRequestErrorListener implements Response.ErrorListener {
    LoginRequestErrorListener() {
    }

    /**
     * The VolleyError is ignored, so timeouts, server errors and parse failures all look alike to
     * the user.
     */
    public void onErrorResponse(VolleyError error) {
        MainHelper.dismissLoadingDialog();
        (new TradeMsgDialog(0)).showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        if (LoginDialogManager.getLoginViewsCallback() != null) {
            LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
        }

    }
}
