/*
 * Handles the server reply to the device-binding check that BindStatusListener sends. It copies
 * the binding and Touch ID flags from the reply into static fields of TradeLoginHelper, then posts
 * them to LoginDialogManager.handler so the login UI can react. A network failure shows the shared
 * msgDialog, and a reply carrying an errorCode shows the text mapped for that code. msgDialog must
 * already exist; TradeLoginHelper.requestBindStatus creates it before this chain starts.
 */
package com.cyrotor.android.iq.login;

import android.os.Message;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.util.HashMap;

class BindCheckListener implements Response.Listener<String> {
    final BindStatusListener bindResponse;

    BindCheckListener(BindStatusListener bindResponse) {
        this.bindResponse = bindResponse;
    }

    @Override
    public void onResponse(String response) {
        this.handleBindCheckResponse(response);
    }

    public void handleBindCheckResponse(String response) {
        LogUtil.d("LoginCheckBind", "response = " + response);
        MainHelper.dismissLoadingDialog();
        String errMsg;
        // The reply text posterror is treated as a network failure. Any other reply is parsed as
        // JSON into a string map.
        if (response.equals("posterror")) {
            MainHelper.dismissLoadingDialog();
            TradeLoginHelper.msgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        } else {
            HashMap<String, String> containChk = TradeHelper.parseJsonToMap(response);
            // A non-empty errorCode takes precedence over returnCode, and ErrorMessageMap turns it
            // into the displayed text.
            if (containChk.containsKey("errorCode") && !containChk.get("errorCode").equals("")) {
                errMsg = containChk.get("errorCode");
                MainHelper.dismissLoadingDialog();
                TradeLoginHelper.msgDialog.showMsg(ErrorMessageMap.getErrorMessage(errMsg, AuxiliaryUtil.getGlobalResources()));
            } else {
                // A reply with no errorCode and a returnCode other than RTN00000 ends here with no
                // dialog and no handler message.
                if (containChk.containsKey("returnCode") && containChk.get("returnCode").length() != 0 && containChk.get("returnCode").equals("RTN00000")) {
                    TradeLoginHelper.boundDevice = containChk.get("boundDevice");
                    TradeLoginHelper.touchIdEnabled = containChk.get("enabledTouchId");
                    // sysEnableTouchId may be absent, so it defaults to an empty string; the
                    // equals checks and the message text below then stay non-null.
                    TradeLoginHelper.sysTouchIdEnabled = containChk.containsKey("sysEnableTouchId") ? containChk.get("sysEnableTouchId") : "";
                    if (TradeLoginHelper.boundDevice.equals("Y")) {
                        TradeLoginHelper.bindEnabled = true;
                        TradeLoginHelper.pushEnabled = "N";
                        TradeLoginHelper.touchIdActive = "N";
                        // Touch ID is active only when both the account flag and the system flag
                        // are Y. For example, enabledTouchId Y with sysEnableTouchId N downgrades
                        // touchIdEnabled to N. An account flag other than Y clears the stored
                        // Touch ID token.
                        if (TradeLoginHelper.touchIdEnabled.equals("Y")) {
                            if (TradeLoginHelper.sysTouchIdEnabled.equals("Y")) {
                                TradeLoginHelper.touchIdActive = "Y";
                            } else {
                                TradeLoginHelper.touchIdEnabled = "N";
                                TradeLoginHelper.touchIdActive = "N";
                            }
                        } else {
                            LoginPrefs.setTouchIdToken("");
                        }

                        Message message = LoginDialogManager.handler.obtainMessage();
                        // The message object is the three flags joined by commas. For example,
                        // boundDevice Y, enabledTouchId Y and a missing sysEnableTouchId give Y,N,
                        // because touchIdEnabled was downgraded above.
                        message.obj = TradeLoginHelper.boundDevice.concat(",").concat(TradeLoginHelper.touchIdEnabled).concat(",").concat(TradeLoginHelper.sysTouchIdEnabled);
                        LoginDialogManager.handler.sendMessage(message);
                    } else {
                        // On an unbound device, the remembered binding, the Touch ID token and the
                        // Touch ID binding are cleared in LoginPrefs before the handler gets the
                        // same comma-joined message.
                        LoginPrefs.setPrevBinded(false);
                        LoginPrefs.setTouchIdToken("");
                        LoginPrefs.setTouchIdBinded(false);
                        TradeLoginHelper.bindEnabled = false;
                        Message message = LoginDialogManager.handler.obtainMessage();
                        message.obj = TradeLoginHelper.boundDevice.concat(",").concat(TradeLoginHelper.touchIdEnabled).concat(",").concat(TradeLoginHelper.sysTouchIdEnabled);
                        LoginDialogManager.handler.sendMessage(message);
                    }
                }

            }
        }
    }
}
