/*
 * Handles the reply to the version request sent by TradeLoginHelper.requestBindStatus. On success
 * it stores the parsed reply in TradeLoginHelper.loginResult and chains a device-binding check,
 * passing itself to BindCheckListener and BindErrorListener. A network failure or an errorCode
 * reply shows the shared msgDialog, re-enables the login views with 0 and returns to main menu
 * entry 20. The check parameter joins the reply's loginToken with a device id.
 */
package com.cyrotor.android.iq.login;

import android.net.Uri;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.LoginFormatter;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class BindStatusListener implements Response.Listener<String> {
    BindStatusListener() {
    }

    @Override
    public void onResponse(String response) {
        this.handleBindResult(response);
    }

    public void handleBindResult(String result) {
        LogUtil.d("Bind VersionAdapt", "result = " + result);
        MainHelper.dismissLoadingDialog();
        // The reply text posterror signals a network failure rather than a server reply.
        if (result.equals("posterror")) {
            MainHelper.dismissLoadingDialog();
            TradeLoginHelper.msgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
            }

            ModuleManager.changeMainMenu(20);
            LoginDialogManager.dismissLoginDialogs();
        } else {
            // The reply is stored statically so later steps can reuse it; reloginWithStoredInfo,
            // for example, passes it back into processLogin.
            TradeLoginHelper.loginResult = LoginFormatter.formatLoginResult(result);
            if (TradeLoginHelper.loginResult.get("errorCode") != null && !TradeLoginHelper.loginResult.get("errorCode").equals("")) {
                MainHelper.dismissLoadingDialog();
                TradeLoginHelper.msgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_checkapiversion_E));
                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
                }

                ModuleManager.changeMainMenu(20);
                LoginDialogManager.dismissLoginDialogs();
            } else if (TradeLoginHelper.loginResult.containsKey("returnCode") && TradeLoginHelper.loginResult.get("returnCode").length() != 0 && TradeLoginHelper.loginResult.get("returnCode").equals("RTN00000")) {
                String id = "";

                try {
                    id = URLEncoder.encode(MainHelper.getRegId(), "UTF-8");
                    URLEncoder.encode(TradeLoginHelper.loginResult.get("loginToken"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    id = MainHelper.getRegId();
                    e.printStackTrace();
                } finally {
                    if (id.equals("")) {
                        id = LoginPrefs.getOrCreateUuid();
                    }

                }

                // The device id is the bound-device token, falling back to the FCM registration id
                // and then to the stored or newly created UUID. For example, no bound token and an
                // empty FCM id give the UUID.
                id = LoginPrefs.getBoundDeviceToken();
                if (id.equals("")) {
                    if (!NotificationUtils.getRegistIdFCM().equals("")) {
                        id = NotificationUtils.getRegistIdFCM();
                    } else {
                        id = LoginPrefs.getOrCreateUuid();
                    }
                }

                // Uri.encode escapes characters such as the pipe, so the id cannot split the
                // pipe-delimited parameter loginToken|id.
                id = Uri.encode(id);
                String paramChk = TradeLoginHelper.loginResult.get("loginToken") + "|" + id;
                // The loading dialog comes back for the check request; BindCheckListener or
                // BindErrorListener dismisses it.
                MainHelper.showLoadingDialog();
                BindCheckListener resposeChk = new BindCheckListener(this);
                BindErrorListener errorChk = new BindErrorListener(this);
                TradeApi.sendCheckBindDevice(resposeChk, errorChk, paramChk);
            }
        }
    }
}
