/*
 * Routes the server's reply to a username login to success, a second login step, or an error
 * message. The raw string is first checked for the posterror marker. After that, LoginFormatter
 * parses it into a map whose returnCode and errorCode choose the branch. On success the sessionId
 * goes into the shared TradeLoginHelper.userInfo before anything else runs.
 */
package com.cyrotor.android.iq.login;

import android.net.Uri;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.LoginFormatter;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

final class LoginResponseListener implements Response.Listener<String> {
    /**
     * username is kept only to pass to the account dialog when a second login step is required.
     */
    final String username;

    LoginResponseListener(String username) {
       this.username = username;
    }

    public void onResponse(String result) {
        this.handleLoginResult(result);
    }

    public void handleLoginResult(String result) {
        // The loading dialog is closed first, so every branch below starts with it closed.
        MainHelper.dismissLoadingDialog();
        // the raw result carries the session id, so only its length is logged
        LogUtil.d("UserLogin", "rsult length = " + result.length());
        // posterror is matched on the raw string before parsing, and re-enables the login views
        // with code 0 rather than the 1 used by other failures.
        if (result.equals("posterror")) {
            MainHelper.dismissLoadingDialog();
            (new TradeMsgDialog(0)).showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
            }

        } else {
            HashMap resultMap = LoginFormatter.formatLoginResult(result);
            String message;
            // Success needs a returnCode of exactly RTN00000; a missing or different code falls
            // through to the errorCode checks.
            if (resultMap.containsKey("returnCode") && ((String) resultMap.get("returnCode")).length() != 0 && ((String) resultMap.get("returnCode")).equals("RTN00000")) {
                // userInfo is created on first use and shared, so a new sessionId replaces the old
                // one while other entries stay.
                if (TradeLoginHelper.userInfo == null) {
                    TradeLoginHelper.userInfo = new HashMap();
                }

                ((HashMap) TradeLoginHelper.userInfo).put("sessionId", resultMap.get("sessionId"));
                // isSecLoginRequired Y sends the map and username to the account dialog; otherwise
                // the map goes to onLoginResponse with false.
                if (resultMap.containsKey("isSecLoginRequired") && ((String) resultMap.get("isSecLoginRequired")).equals("Y")) {
                    TradeLoginHelper.showAccountDialog(resultMap, this.username);
                } else {
                    TradeLoginHelper.onLoginResponse(resultMap, false);
                }

            } else if ("RTN00103".equals(resultMap.get("errorCode")) || "RTN00100".equals(resultMap.get("errorCode")) || "RTN00102".equals(resultMap.get("errorCode"))) {
                // For RTN00103, RTN00100 or RTN00102 the server's URL-encoded errorMessage is
                // preferred, so a+b%21 shows as "a b!". Without one, TradeApi resolves a message,
                // with the RTN00001 text as fallback.
                message = "";
                if (resultMap.containsKey("errorMessage") && !((String) resultMap.get("errorMessage")).equals("")) {
                    try {
                        message = URLDecoder.decode((String) resultMap.get("errorMessage"), "UTF-8");
                        LogUtil.d("login result", "Enter here = " + message);
                    } catch (UnsupportedEncodingException e) {
                        // If UTF-8 decoding throws, Uri.decode is used instead, which leaves +
                        // unchanged.
                        message = Uri.decode((String) resultMap.get("errorMessage"));
                    }
                } else {
                    message = TradeApi.resolveErrorMessage(resultMap, AuxiliaryUtil.getString(R.string.RTN00001));
                }

                MainHelper.dismissLoadingDialog();
                // A registered errorListener gets the message through showErrorMsg; otherwise a
                // plain message dialog shows it.
                if (TradeLoginHelper.errorListener != null) {
                    MainHelper.showErrorMsg(message, TradeLoginHelper.errorListener);
                } else {
                    (new TradeMsgDialog(0)).showMsg(message);
                }

                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
                }

            } else {
                // Any other failure shows the decoded errorMessage or the TradeApi fallback, with
                // no errorListener involved.
                MainHelper.dismissLoadingDialog();
                String errorMessage = "";
                if (resultMap.containsKey("errorMessage") && !((String) resultMap.get("errorMessage")).equals("")) {
                    try {
                        errorMessage = URLDecoder.decode((String) resultMap.get("errorMessage"), "UTF-8");
                        LogUtil.d("login result", "Enter here = " + errorMessage);
                    } catch (UnsupportedEncodingException e) {
                        // Here a decoding failure leaves an empty message instead of trying
                        // Uri.decode.
                        errorMessage = "";
                    }
                } else {
                    errorMessage = TradeApi.resolveErrorMessage(resultMap, AuxiliaryUtil.getString(R.string.RTN00001));
                }

                (new TradeMsgDialog(0)).showMsg(errorMessage);
                if (LoginDialogManager.getLoginViewsCallback() != null) {
                    LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
                }

            }
        }
    }
}
