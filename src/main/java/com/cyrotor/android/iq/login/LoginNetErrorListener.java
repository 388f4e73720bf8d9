/*
 * Handles a failed login request: closes the loading dialog, shows the generic network error
 * message, and re-enables the login views with code 1 if a callback is registered.
 */
package com.cyrotor.android.iq.login;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginNetErrorListener implements Response.ErrorListener {
    LoginNetErrorListener() {
    }

    /**
     * The error itself is not inspected, so every failure shows the same message.
     */
    public void onErrorResponse(VolleyError error) {
        MainHelper.dismissLoadingDialog();
        (new TradeMsgDialog(0)).showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        if (LoginDialogManager.getLoginViewsCallback() != null) {
            LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
        }

    }
}
