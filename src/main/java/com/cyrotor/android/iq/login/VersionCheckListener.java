/*
 * Handles the reply to the version request from TradeLoginHelper.requestVersionCheck. It keeps the
 * entered user id and password so that a successful reply continues into processLogin as a
 * non-fingerprint login. Each failure case shows an error in a new TradeMsgDialog and re-enables
 * the login views with 0.
 */
package com.cyrotor.android.iq.login;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.LoginFormatter;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.util.HashMap;

final class VersionCheckListener implements Response.Listener<String> {
    /**
     * Set from the credentials form and only passed on to processLogin.
     */
    final String userId;

    final String pwd;

    VersionCheckListener(String userId, String pwd) {
        this.userId = userId;
        this.pwd = pwd;
    }

    @Override
    public void onResponse(String results) {
        handleVersionResult(results);
    }

    public void handleVersionResult(String result) {
        LogUtil.d("VersionAdapt", "result = " + result);
        MainHelper.dismissLoadingDialog();
        // The reply text posterror marks a failed post. Unlike BindStatusListener, this path
        // neither changes the menu nor dismisses the login dialogs.
        if (result.equals("posterror")) {
            TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
            tradeMsgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
            }
        } else {
            HashMap<String, String> loginMap = LoginFormatter.formatLoginResult(result);
            if (loginMap.get("errorCode") != null && !loginMap.get("errorCode").equals("")) {
                MainHelper.dismissLoadingDialog();
                TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
                tradeMsgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_checkapiversion_E));
                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
                }
            } else if (loginMap.containsKey("returnCode") && loginMap.get("returnCode").length() != 0 && loginMap.get("returnCode").equals("RTN00000")) {
                TradeLoginHelper.processLogin(loginMap, userId, pwd, false);
            } else {
                TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
                tradeMsgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_checkapiversion_E));
                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
                }
            }
        }
    }
}
