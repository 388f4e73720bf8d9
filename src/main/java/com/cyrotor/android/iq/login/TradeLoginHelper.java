/*
 * Drives the trade login sequence through static state shared with the listener classes in this
 * package. loginWithCredentials validates the input and sends a version request, and
 * VersionCheckListener then calls processLogin. processLogin builds the pipe-delimited login
 * parameter and either sends it or hands it to a SecondPasswordDialog. onLoginResponse fills
 * userInfo and routes through password-change, reminder or binding dialogs before loginQuote logs
 * into the quote server. requestBindStatus starts a separate version and binding check whose
 * listeners write the flag fields here.
 */
package com.cyrotor.android.iq.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.cyrotor.android.iq.account.BindDialog;
import com.cyrotor.android.iq.account.ChangePasswordDialog;
import com.cyrotor.android.iq.account.FingerprintSupport;
import com.cyrotor.android.iq.account.LoginPrefs;
import com.cyrotor.android.iq.account.OtpChannel;
import com.cyrotor.android.iq.account.OtpDialog;
import com.cyrotor.android.iq.account.ReminderDialog;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.SecondPasswordDialog;
import com.cyrotor.android.iq.trade.TradeApi;
import com.cyrotor.android.iq.trade.TradeCodes;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.MsgDialog;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.LoginFormatter;
import com.talrotia.library.mq.news.NewsUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TradeLoginHelper {
    private static BindDialog agreementDialog;
    public static boolean bindEnabled;
    /**
     * Holds the version reply stored by BindStatusListener. requestBindStatus resets it to null,
     * and reloginWithStoredInfo reads it.
     */
    static HashMap<String, String> loginResult;
    /**
     * These are Y/N strings written by processLogin and BindCheckListener. sysTouchIdEnabled stays
     * empty until a bind-check reply supplies it.
     */
    static String boundDevice = "";
    static String pushEnabled = "Y";
    static String touchIdEnabled = "N";
    static String sysTouchIdEnabled = "";
    static String touchIdActive = "N";
    static OtpDialog channelDialog;
    static ChangePasswordDialog sessionDialog;
    static ReminderDialog expireDialog;
    /**
     * Shared by the bind listeners. requestBindStatus creates it lazily, so it is null before the
     * first such call.
     */
    static TradeMsgDialog msgDialog;
    /**
     * Filled by onLoginResponse. getUserInfo returns an empty string for a missing key or while
     * this map is null.
     */
    public static HashMap<String, String> userInfo;
    /**
     * Set by loginWithCredentials. When it is null, validation errors use the showErrorMsg
     * overload without a listener.
     */
    static MsgDialog.OnConfirmClickListener errorListener;
    public static String apiVersion = "2.5";
    private static TradeMsgDialog.ConfirmListener confirmListener = new ReturnToMenuListener();

    public TradeLoginHelper() {
    }

    public static String getUserInfo(String key) {
        return userInfo != null && userInfo.containsKey(key) ? userInfo.get(key) : "";
    }

    /**
     * Starts the login chain. The version reply goes to VersionCheckListener, which calls
     * processLogin with the same credentials.
     */
    public static void requestVersionCheck(String userId, String pwd) {
        VersionCheckListener verResponse = new VersionCheckListener(userId, pwd);
        LoginNetErrorListener errorResponse = new LoginNetErrorListener();
        TradeApi.sendRequest(verResponse, errorResponse, userId, apiVersion);
    }

    /**
     * Builds the login parameter from the version reply's loginToken. The default form is
     * loginToken|pwd|language|regId|ANP; for example, token ab, password p1 and regId r give
     * ab|p1|language|r|ANP.
     */
    public static void processLogin(HashMap<String, String> loginResult, String userId, String pwd, boolean fp) {
        String regId = "";
        String loginToken;
        String param;

        // The token is URL-encoded, or kept raw if UTF-8 encoding throws. Either way, finally
        // replaces an empty registration id with the stored or newly created UUID.
        try {
            regId = MainHelper.getRegId();
            loginToken = URLEncoder.encode(loginResult.get("loginToken"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            regId = MainHelper.getRegId();
            loginToken = loginResult.get("loginToken");
            e.printStackTrace();
        } finally {
            if (regId.equals("")) {
                regId = LoginPrefs.getOrCreateUuid();
            }

        }

        param = loginToken + "|" + pwd + "|" + SettingHelper.getLanguage() + "|" + regId + "|" + "ANP";
        // With TradeCodes.sortAscending set, the parameter also carries the device token, a
        // millisecond timestamp and three flags, and is encrypted through TripleDesHelper. If a
        // step throws, param keeps the value it last held.
        if (TradeCodes.sortAscending) {
            // Extended parameter set with device binding flags, encrypted before sending
            try {
                String deviceToken = LoginPrefs.getBoundDeviceToken();
                deviceToken = Uri.encode(deviceToken.equals("") ? regId : deviceToken);
                // The flags touchIdEnabled, pushEnabled and touchIdActive become Y,N,Y for a
                // fingerprint login, N,N,N for a previously bound device, and N,Y,N otherwise.
                if (fp) {
                    touchIdEnabled = "Y";
                    pushEnabled = "N";
                    touchIdActive = "Y";
                } else if (LoginPrefs.isPrevBinded()) {
                    touchIdEnabled = "N";
                    pushEnabled = "N";
                    touchIdActive = "N";
                } else {
                    touchIdEnabled = "N";
                    pushEnabled = "Y";
                    touchIdActive = "N";
                }

                param = loginToken + "|" + pwd + "|" + SettingHelper.getLanguage() + "|" + deviceToken + "|" + regId + "|" + "ANP" + "|" + System.currentTimeMillis() + "|" + touchIdEnabled + "|" + pushEnabled + "|" + touchIdActive;
                param = TripleDesHelper.encrypt3Des(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With TradeCodes.pendingRefresh set, the prepared parameter goes to a
        // SecondPasswordDialog instead of being sent from here.
        if (TradeCodes.pendingRefresh) {
            SecondPasswordDialog pwdDialog = new SecondPasswordDialog("", "", "", userId, pwd);
            pwdDialog.setAccount(param);
            pwdDialog.show();
        } else {
            sendLoginRequest(userId, param, pwd);
        }

    }

    /**
     * Opens the OTP dialog for the channel named in the response and keeps it in channelDialog;
     * LoginDialogDismissListener runs when the dialog closes.
     */
    static void showAccountDialog(HashMap<String, String> response, String pwd) {
        OtpChannel channel = OtpChannel.fromValue(response.get("channel"));
        channelDialog = new OtpDialog(AuxiliaryUtil.getCurActivity(), channel, response, pwd);
        channelDialog.setOnDismissListener(new LoginDialogDismissListener());
        channelDialog.show();
    }

    /**
     * Shows the loading dialog and sends param exactly as processLogin built it.
     * LoginResponseListener receives the reply together with the password.
     */
    public static void sendLoginRequest(String userId, String param, String pwd) {
        MainHelper.showLoadingDialog();
        final SharedPreferences userPref = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefsETrade", Context.MODE_PRIVATE);
        LoginResponseListener loginResponse = new LoginResponseListener(pwd);
        LoginRequestErrorListener errorResponse = new LoginRequestErrorListener();
        LogUtil.d("UserLogin", "sending login request");
        TradeApi.sendLogin(loginResponse, errorResponse, param);
    }

    /**
     * Checks the input before any network call. An empty user name or password shows the user-info
     * error, routed through listener when one is given. enableWhenLoginFailed then gets 0 for the
     * name case and 1 for the password case.
     */
    public static void loginWithCredentials(String userName, String password, MsgDialog.OnConfirmClickListener listener) {
        errorListener = listener;
        MainHelper.setMsgDialog();
        if (TextUtils.isEmpty(userName)) {
            if (errorListener != null) {
                MainHelper.showErrorMsg(AuxiliaryUtil.getString(R.string.com_talrotia_user_info_error), errorListener);
            } else {
                MainHelper.showErrorMsg(AuxiliaryUtil.getString(R.string.com_talrotia_user_info_error));
            }

            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(0);
            }

        } else if (TextUtils.isEmpty(password)) {
            if (errorListener != null) {
                MainHelper.showErrorMsg(AuxiliaryUtil.getString(R.string.com_talrotia_user_info_error), errorListener);
            } else {
                MainHelper.showErrorMsg(AuxiliaryUtil.getString(R.string.com_talrotia_user_info_error));
            }

            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
            }

        } else {
            MainHelper.dismissLoadingDialog();
            MainHelper.showLoadingDialog();
            requestVersionCheck(userName, password);
        }
    }

    /**
     * Success needs returnCode RTN00000 plus non-empty accountId, tradeDate and goodTillDates.
     * Anything else is shown as an error, and the login views are re-enabled with 1.
     */
    public static void onLoginResponse(HashMap<String, String> loginResult, boolean fp) {
        if (loginResult.containsKey("returnCode") && loginResult.get("returnCode").length() != 0 && loginResult.get("returnCode").equals("RTN00000")
                && !TextUtils.isEmpty(loginResult.get("accountId")) && !TextUtils.isEmpty(loginResult.get("tradeDate"))
                && !TextUtils.isEmpty(loginResult.get("goodTillDates"))) {
            MainHelper.dismissLoadingDialog();
            LoginDialogManager.getLoginViewsCallback().saveUserInfo(CommonUtils.globalContext);
            final SharedPreferences userPref = AuxiliaryUtil.getGlobalContext().getSharedPreferences("PrefsETrade", Context.MODE_PRIVATE);
            // userInfo must already be non-null here, since its put calls are made directly.
            userInfo.put("language", "B");
            userInfo.put("sessionId", loginResult.get("sessionId"));
            userInfo.put("clientName", loginResult.get("clientName"));
            userInfo.put("accountId", loginResult.get("accountId"));
            userInfo.put("iqLogin", loginResult.get("iqLogin"));
            userInfo.put("iqPwd", loginResult.get("iqPwd"));
            // Only the first eight characters of tradeDate are kept, so a shorter value throws.
            // goodTillDates is stored URL-decoded.
            userInfo.put("tradeDate", loginResult.get("tradeDate").substring(0, 8));
            userInfo.put("goodTillDates", Uri.decode(loginResult.get("goodTillDates")));
            userInfo.put("accountList", loginResult.get("accountList"));
            userInfo.put("accountTypeList", loginResult.get("accountTypeList"));
            SharedPreferences.Editor editor = userPref.edit();
            editor.putString("accountId", loginResult.get("accountId"));
            editor.apply();
            // The notification field is parsed as JSON, and its Q, PF, FF and X entries are stored
            // under PUSH_ENABLE_ keys. The raw casts are needed because the parsed Map is untyped.
            Map pushENABLEOBJ = LoginFormatter.getJSONData(loginResult.get("notification"));
            ((HashMap) userInfo).put("PUSH_ENABLE_Q", pushENABLEOBJ.get("Q"));
            ((HashMap) userInfo).put("PUSH_ENABLE_PF", pushENABLEOBJ.get("PF"));
            ((HashMap) userInfo).put("PUSH_ENABLE_FF", pushENABLEOBJ.get("FF"));
            ((HashMap) userInfo).put("PUSH_ENABLE_X", pushENABLEOBJ.get("X"));
            // First login or forced reset: the password has to be changed
            if (loginResult.containsKey("firstLogin") && loginResult.get("firstLogin").equals("Y") || loginResult.containsKey("isForceForget") && loginResult.get("isForceForget").equals("Y")) {
                // A first-login or forced-reset password change takes priority over the reminder,
                // and LoginDismissListener continues the flow after the dialog closes.
                ChangePasswordDialog dialog = new ChangePasswordDialog(AuxiliaryUtil.getCurActivity(), 0, loginResult.get("iqLogin"), loginResult.get("sessionId"));
                dialog.setOnDismissListener(new LoginDismissListener(dialog, loginResult, fp));
                // create() runs before show() only above API level 21; the dialogs below follow
                // the same pattern.
                if (Build.VERSION.SDK_INT > 21) {
                    dialog.create();
                }

                dialog.show();
            } else if (loginResult.containsKey("reminder") && loginResult.get("reminder") != null) {
                if (loginResult.get("reminder").equals("Y")) {
                    if (loginResult.containsKey("sysDays") && loginResult.containsKey("userDays") && !loginResult.get("sysDays").equals("") && !loginResult.get("userDays").equals("")) {
                        // If userDays has reached sysDays, the change-password dialog opens with 2
                        // as its second argument. Otherwise the remaining days are stored as
                        // ExpireDate (sysDays 90 and userDays 80 store 10) and a ReminderDialog
                        // opens. Non-numeric values throw.
                        if (Integer.parseInt(loginResult.get("userDays")) >= Integer.parseInt(loginResult.get("sysDays"))) {
                            sessionDialog = new ChangePasswordDialog(AuxiliaryUtil.getCurActivity(), 2, MainHelper.getUserName(), loginResult.get("sessionId"));
                            sessionDialog.setOnDismissListener(new RetryDismissListener(loginResult, fp));
                            if (Build.VERSION.SDK_INT > 21) {
                                sessionDialog.create();
                            }

                            sessionDialog.show();
                        } else {
                            String ExpireDate = Integer.toString(Integer.parseInt(loginResult.get("sysDays")) - Integer.parseInt(loginResult.get("userDays")));
                            userInfo.put("ExpireDate", ExpireDate);
                            expireDialog = new ReminderDialog(AuxiliaryUtil.getCurActivity());
                            expireDialog.setOnDismissListener(new SessionDismissListener(loginResult, fp));
                            if (Build.VERSION.SDK_INT > 21) {
                                expireDialog.create();
                            }

                            expireDialog.show();
                        }
                    } else {
                        // A reminder flag other than Y, or missing day counts, skip the dialogs
                        // and continue in checkAccountState.
                        checkAccountState(loginResult, fp);
                    }
                } else {
                    checkAccountState(loginResult, fp);
                }
            } else {
                loginQuote(loginResult);
            }
        } else if (loginResult.containsKey("errorCode") && loginResult.get("errorCode").length() != 0) {
            String errMsg = loginResult.get("errorCode");
            String msg = TradeApi.resolveErrorMessage(loginResult, AuxiliaryUtil.getString(R.string.RTN00001));
            if (msg.equals(AuxiliaryUtil.getString(R.string.RTN_UNKNOWN))) {
                msg = ErrorMessageMap.getErrorMessage(errMsg, AuxiliaryUtil.getGlobalResources());
            } else {
                msg = loginResult.get("errorMessage");
                if (msg == null || msg.equals("")) {
                    msg = ErrorMessageMap.getErrorMessage(errMsg, AuxiliaryUtil.getGlobalResources());
                }
            }

            MainHelper.dismissLoadingDialog();
            TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
            tradeMsgDialog.showMsg(msg);
            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
            }
        } else {
            MainHelper.dismissLoadingDialog();
            String errMsg = TradeApi.resolveErrorMessage(loginResult, AuxiliaryUtil.getString(R.string.RTN00001));
            TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
            tradeMsgDialog.showMsg(errMsg);
            if (LoginDialogManager.getLoginViewsCallback() != null) {
                LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
            }
        }

    }

    /**
     * Decides whether to offer binding before loginQuote. A fingerprint login on a device not
     * previously bound gets BindDialog, and ProcessDismissListener continues from there. A
     * non-fingerprint login sends a bind check when there is no Touch ID binding, no stored token
     * and usable fingerprint hardware, unless the user chose never to be asked.
     */
    public static void checkAccountState(HashMap<String, String> response, boolean fp) {
        if (fp) {
            if (!LoginPrefs.isPrevBinded()) {
                channelDialog = null;
                sessionDialog = null;
                expireDialog = null;
                agreementDialog = new BindDialog(AuxiliaryUtil.getCurActivity());
                if (Build.VERSION.SDK_INT > 21) {
                    agreementDialog.create();
                }

                agreementDialog.setOnDismissListener(new ProcessDismissListener(response));
                agreementDialog.show();
                return;
            }

            loginQuote(response);
        } else if (!LoginPrefs.isTouchIdBinded() && LoginPrefs.getTouchIdToken().equals("") && FingerprintSupport.canUseFingerprint(AuxiliaryUtil.getCurActivity())) {
            if (!LoginPrefs.isNeverAskId()) {
                bindDeviceRequest(response);
            } else {
                loginQuote(response);
            }
        } else {
            loginQuote(response);
        }

    }

    /**
     * Logs into the quote server with the account from the reply. The account type is the first
     * character of accountTypeList after brackets and quotes are removed, so ["C","M"] gives C. An
     * empty list would throw.
     */
    public static void loginQuote(HashMap<String, String> response) {
        MainHelper.showLoadingDialog();
        MainHelper.setAccountId(response.get("accountId"));
        MainHelper.setAccountType("" + response.get("accountTypeList").replaceAll("\\[|\\]|\"", "").charAt(0));
        String userId = response.get("iqLogin");
        // An absent or empty iqLogin falls back to accountId.
        if (userId == null || "".equals(userId)) {
            userId = response.get("accountId");
        }

        String iqPwd = response.get("iqPwd");
        String sessionId = response.get("sessionId");
        // Digest is NewsUtil.hashKeyForDisk of the user id joined with the company string
        // resource; the same company and user id are also sent as plain fields.
        String params11 = NewsUtil.hashKeyForDisk(userId + AuxiliaryUtil.getString(R.string.com_talrotia_company_trade));
        String params = "Company=" + AuxiliaryUtil.getString(R.string.com_talrotia_company_trade) + "&Userid=" + userId + "&Digest=" + params11 + "&Lang=chi&StockCode=1&feed=true";
        MainHelper.loginQuoteServer(params, userId, sessionId);
    }

    /**
     * This method is synchronized on the class, so two calls cannot interleave the reset of
     * loginResult with the creation of msgDialog. The version reply goes to BindStatusListener,
     * and msgDialog is reused with ReturnToMenuListener as its confirm action.
     */
    public static synchronized void requestBindStatus(String param) {
        loginResult = null;
        if (msgDialog == null) {
            msgDialog = new TradeMsgDialog(0);
        }

        msgDialog.setConfirmListener(confirmListener);
        BindStatusListener bindResponse = new BindStatusListener();
        LoginErrorListener errorResponse = new LoginErrorListener();
        TradeApi.sendRequest(bindResponse, errorResponse, param, apiVersion);
    }

    /**
     * Re-runs processLogin as a fingerprint login, using the stored Touch ID token in place of the
     * password. It reuses loginResult, which must hold a version reply stored by
     * BindStatusListener.
     */
    public static void reloginWithStoredInfo() {
        processLogin(loginResult, MainHelper.getUserName(), LoginPrefs.getTouchIdToken(), true);
    }

    /**
     * The check is keyed by the userInfo sessionId and a device id, chosen in order: bound token,
     * then FCM id, then UUID. Both listeners receive the login reply so the flow can continue.
     */
    static void bindDeviceRequest(HashMap<String, String> mapChk) {
        BindDeviceCheckListener checkResponse = new BindDeviceCheckListener(mapChk);
        BindCheckErrorListener errorResponse = new BindCheckErrorListener(mapChk);
        String paramChk;
        String deviceId = LoginPrefs.getBoundDeviceToken();
        if (deviceId.equals("")) {
            deviceId = !NotificationUtils.getRegistIdFCM().equals("") ? NotificationUtils.getRegistIdFCM() : LoginPrefs.getOrCreateUuid();
        }

        paramChk = userInfo.get("sessionId") + "|" + Uri.encode(deviceId);
        TradeApi.sendCheckBindDevice(checkResponse, errorResponse, paramChk);
    }

}
