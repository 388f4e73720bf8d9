/*
 * Handles sign-in, sign-out and session upkeep for the quote client, with all state held in static
 * fields shared by every caller. verifyMQUser and loginQuoteServer post credentials, read the
 * user's rights from the reply, and for some users fetch a "host:port" string, open a TCP
 * connection on a background thread and finish through goToLogin. goToLogin and goToLogout reset
 * shared storage and the security-base settings, then report to mLoginOrLogoutCall. goToLogout
 * also closes the connection and clears the rights flags. A daemon timer renews the session every
 * quoteTimeOut minutes, and the "userInfo" preferences persist the login id, password and
 * auto-login choice between runs.
 */
package com.talrotia.library.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrotia.library.android.interfaces.LoginOrLogoutViewsInterface;
import com.talrotia.library.android.mq.ModuleManager;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.ConnectionUtils.MyErrorListener;
import com.talrotia.library.external.MsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.LoginFormatter;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.MenuNavigation;
import com.talrotia.library.mq.watchlist.WatchListUtil;
import com.talrotia.library.storage.tqstorage.TQStorageController;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationUtils {
    /**
     * Set false when requestVerifyCompany starts and true once its response arrives, even if the
     * response triggers no dialog; a failed request leaves it false.
     */
    public static boolean hadVerifyCompany = false;
    /**
     * Only ever set to true in this class, when loginQuoteServer gets a response; renewQuoteServer
     * sends nothing until then.
     */
    public static boolean hadVerifyUser = false;
    /**
     * True only while the non-cancelable dialog from requestVerifyCompany is up; reset each time
     * that request starts.
     */
    public static boolean isShowingTerminalDialog = false;
    public static boolean timeToLogout = false;
    /**
     * Replaced on every login attempt; the network callbacks and worker threads dismiss whichever
     * instance this field holds when they run.
     */
    public  static MsgDialog loadingDialog;
    /**
     * Cached by initUserInfo from preferences and overwritten by saveUserInfo.
     */
    private static String userName;
    private static String userPwd;
    private static boolean isAutoLogin;
    public static MsgDialog msgDialog;

    /**
     * Persisted as "loginServer"; initUserInfo defaults it to "HK". verifyMQUser sends it as the
     * region parameter of the server-address request.
     */
    public static String serverRegion;
    private static final String TAG = "AuthenticationUtils";

    /**
     * Used when the package manager cannot find this app's own package.
     */
    private static final String DEFAULT_VERSION_NAME = "3.0.1";
    /**
     * Compared with the "productid" value from the login reply. Any value other than this or
     * DL_USER takes the third branch of loginQuoteServer.
     */
    private static final String RT_USER = "1";
    private static final String DL_USER = "3";

    /**
     * Item codes that verifyMQUser looks for inside the "item" arrays of modules "7100" and
     * "7150".
     */
    private static final String FUTRUE_IDENTIFIER = "7101";
    private static final String FUTRUE_DEPTH_IDENTIFIER = "7151";
    /**
     * verifyMQUser and loginQuoteServer call this without a null check, so it must be set before
     * either is used; goToLogin and goToLogout skip it when null.
     */
    public static LoginOrLogoutViewsInterface mLoginOrLogoutCall;

    /**
     * Set true by verifyMQUser's module parsing or by checkUserAuthority, and only cleared by
     * goToLogout, so rights from an earlier login persist until logout.
     */
    static boolean futureSsRight;
    static boolean futureDepthRight;
    private static String versionName;
    /**
     * Taken from the "timestamp" key of the login reply; initRTUserCount sends it as the
     * sessionId.
     */
    static String dl_timestamp;

    /**
     * In minutes. It sets both the delay and the period of the session timer and is sent as
     * sessionTimeout on renewal.
     */
    private static int quoteTimeOut = 15;
    /**
     * Filled from the part before the first ':' of the server-address reply; ssport gets the rest.
     */
    static String ssip;
    static String ssport;

    /**
     * Reads the installed version once and caches it. An empty or null cache triggers another
     * lookup.
     */
    public static String getVersionName() {
        if (StringUtil.isEmpty(versionName)) {
            try {
                versionName = CommonUtils.globalContext.getPackageManager().getPackageInfo(CommonUtils.globalContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // The fallback is cached too, so later calls return it without retrying the
                // lookup.
                versionName = DEFAULT_VERSION_NAME;
            }
        }
        return versionName;
    }

    public static String getDl_timestamp() {
        return dl_timestamp;
    }

    public static String getSsip() {
        return ssip;
    }

    public static void setSsip(String ssip) {
        AuthenticationUtils.ssip = ssip;
    }

    public static String getSsport() {
        return ssport;
    }

    public static void setSsport(String ssport) {
        AuthenticationUtils.ssport = ssport;
    }

    public static boolean isFutureSsRight() {
        return futureSsRight;
    }

    public static boolean isFutureDepthRight() {
        return futureDepthRight;
    }

    /**
     * Synchronized on the class, as goToLogout is, so the two resets cannot interleave. The login
     * paths call it from worker threads, so onLogOnSuccess also runs off the main thread.
     */
    static synchronized void goToLogin() {
        // Only for the SS quote type: refreshes the notification pid and stops the InitUtil timer
        // before storage is reset.
        if (ConfigurationUtils.isHkQuoteTypeSs()) {
            NotificationUtils.updatePid();
            InitUtil.cancelBmp108Timer();
        }
        TQStorageController.resetMap();

        CommonUtils.setSecBase(null);
        CommonUtils.setShowSec(false);
        if (mLoginOrLogoutCall != null) {
            mLoginOrLogoutCall.onLogOnSuccess();
        }
    }


    /**
     * Clears the current quote code for non-MQ builds on the caller's thread, then does the
     * teardown on a new thread. The TCP close gets its own nested thread so the rest of the
     * teardown does not wait for it.
     */
    public static synchronized void goToLogout() {
        if (!CommonUtils.isMQ())
            QuoteUtils.getRtData().setCode(null);
        new Thread() {
            public void run() {
                new Thread() {
                    public void run() {
                        ConnectionUtils.closeTcpConnection();
                    }
                }.start();

                // Menu dismissal touches UI, so it is posted to the main looper; the reference is
                // nulled inside the posted runnable so it stays valid until dismiss runs.
                if (MenuNavigation.isShowing()) {
                    Handler handler = new Handler(CommonUtils.globalContext.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MenuNavigation.dismiss();
                            MenuNavigation.navigationPop = null;
                        }
                    });
                } else {
                    MenuNavigation.navigationPop = null;
                }
                // Rights are cleared before configuration is re-initialised, so the next login
                // starts with no future rights.
                futureSsRight = false;
                futureDepthRight = false;
                ConfigurationUtils.initConfig();

                TQStorageController.resetMap();
                InitUtil.initFreeToken();
                CommonUtils.setSecBase(null);
                CommonUtils.setShowSec(false);
                // Restarts the InitUtil timer with zero delay for the logged-out state, after a
                // free token has been set up.
                InitUtil.start108Timer(0L);

                // If menu 10 is on screen and a home exists, its fragment is removed;
                // commitAllowingStateLoss does not throw when the activity has already saved its
                // state.
                if (SettingHelper.isExistHome() && ModuleManager.curMenuId == 10) {
                    CommonUtils.curActivity.getSupportFragmentManager().beginTransaction().remove(ModuleManager.getFragment(10)).commitAllowingStateLoss();
                }
                if (mLoginOrLogoutCall != null) {
                    mLoginOrLogoutCall.onLogout();
                }
            }
        }.start();
    }


    /**
     * Validates input, posts the login form, and parses the JSON reply for "valid", "token", "uid"
     * and "modules". It then requests the server address and connects on a worker thread. Failures
     * call enableWhenLoginFailed with 0 for an id problem and 1 for password or network problems.
     * A "valid" value other than "Y" or "N" skips both branches and goes on to the address request
     * with uid and token still null.
     */
    public static void verifyMQUser(final String id, final String password) {
        msgDialog = new MsgDialog(CommonUtils.curActivity, 1);
        // Created with no looper argument, so it binds to the calling thread's looper. The caller
        // must run on a looper thread such as the main thread for the later error post to be
        // delivered there.
        final Handler handler = new Handler();
        if (TextUtils.isEmpty(id)) {
            msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_user_info_error));
            mLoginOrLogoutCall.enableWhenLoginFailed(0);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_user_info_error));
            mLoginOrLogoutCall.enableWhenLoginFailed(1);
            return;
        }
        // A dialog left showing by an earlier attempt is dismissed before the field is replaced,
        // so it is not orphaned on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        String url;
        final String request;
        loadingDialog = new MsgDialog(CommonUtils.curActivity, 0);
        loadingDialog.show();
        url = CommonUtils.getString(R.string.com_talrotia_login_mobile_login);
        // Form body with the id and password URL-encoded; the one-argument URLEncoder.encode uses
        // the platform default charset.
        request = new StringBuilder().append("prodName=").append("MQ").append("&loginName=").append(URLEncoder.encode(id)).append("&password=").append(URLEncoder.encode(password)).append("&compCode=").append("acmecorp").toString();
        RequestCommand.send4StringCommon(new Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // The literal reply "posterror" is treated as a network failure rather than parsed
                // as JSON.
                if (response.equals("posterror")) {
                    loadingDialog.dismiss();
                    msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                    mLoginOrLogoutCall.enableWhenLoginFailed(0);
                    return;
                }
                String valid = null, token=null, uid=null;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    valid = (String) jsonObj.get("valid");
                    if ("Y".equals(valid)) {
                        token = (String) jsonObj.get("token");
                        uid = (String) jsonObj.get("uid");
                        JSONArray modArray = (JSONArray) jsonObj.get("modules");
                        JSONArray matchArray;
                        JSONObject match;
                        String module;
                        // Each module entry has a "module" code. Entries "7100" and "7150" carry
                        // an "item" array that is scanned until the first match; for example
                        // {"module":"7100","item":["7101"]} sets futureSsRight. Flags are only
                        // ever set here, never cleared.
                        for (int i = 0, length = modArray.length(); i < length; i++) {
                            match = modArray.getJSONObject(i);
                            module = (String) match.get("module");
                            if ("7100".equals(module)) {
                                matchArray = (JSONArray) match.get("item");
                                for (int j = 0, size = matchArray.length(); j < size; j++) {
                                    if (AuthenticationUtils.FUTRUE_IDENTIFIER.equals((String) matchArray.get(j))) {
                                        futureSsRight = true;
                                        break;
                                    }
                                }
                            }
                            if ("7150".equals(module)) {
                                matchArray = (JSONArray) match.get("item");
                                for (int j = 0, size = matchArray.length(); j < size; j++) {
                                    if (AuthenticationUtils.FUTRUE_DEPTH_IDENTIFIER.equals((String) matchArray.get(j))) {
                                        futureDepthRight = true;
                                        break;
                                    }
                                }
                            }
                            // Modules "8000" and "8050" raise the SH and SZ quote levels to 2.
                            if ("8000".equals(module)) {
                                ConfigurationUtils.currentSHQuote = 2;
                            }
                            if ("8050".equals(module)) {
                                ConfigurationUtils.currentSZQuote = 2;
                            }
                        }
                    } else if ("N".equals(valid)) {
                        loadingDialog.dismiss();
                        msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_user_info_error));
                        mLoginOrLogoutCall.enableWhenLoginFailed(0);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                    mLoginOrLogoutCall.enableWhenLoginFailed(1);
                    return;
                }
                // uid and token are reassigned inside the try block, so they are copied into final
                // locals for the nested listener to capture.
                final String listenerUid = uid;
                final String listenerToken = token;
                RequestCommand.send4StringCommon(new Listener<String>() {
                    @Override
                    public void onResponse(final String ssipport) {
                        // The reply counts as an address only if it is under 100 characters and
                        // has a ':'. It is split at the first colon, so "host:9000" gives ssip
                        // "host" and ssport "9000"; anything else is a network error.
                        if (ssipport.length() < 100 && ssipport.contains(":")) {
                            new Thread() {
                                public void run() {
                                    ssip = ssipport.substring(0, ssipport.indexOf(":"));
                                    ssport = ssipport.substring(ssipport.indexOf(":") + 1);
                                    // Account id, uid and token are set before initController and
                                    // buildTcpConnection run.
                                    CommonUtils.accountId = listenerUid;
                                    CommonUtils.uid = listenerUid;
                                    CommonUtils.token = listenerToken;
                                    ConnectionUtils.initController();
                                    SettingHelper.changeUserUid();
                                    // On a failed connection the half-open connection is closed
                                    // and the dialog dismissed on this worker thread, while the
                                    // error message and button re-enable are posted to the
                                    // handler's thread.
                                    if (!ConnectionUtils.buildTcpConnection()) {
                                        ConnectionUtils.closeTcpConnection();
                                        loadingDialog.dismiss();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                                                mLoginOrLogoutCall.enableWhenLoginFailed(1);
                                            }
                                        });
                                        return;
                                    }
                                    mLoginOrLogoutCall.saveUserInfo(CommonUtils.globalContext);
                                    // On success the HK and index quote levels become 3 before
                                    // goToLogin. The watchlist map and codes are cleared after it,
                                    // so they are rebuilt for the new user.
                                    ConfigurationUtils.currentHKQuote = 3;
                                    ConfigurationUtils.currentIndexQuote = 3;
                                    goToLogin();
                                    mLoginOrLogoutCall.dismiss();
                                    loadingDialog.dismiss();
                                    WatchListUtil.getPorMap().clear();
                                    WatchListUtil.getPorCodes().clear();
                                }
                            }.start();
                        } else {
                            loadingDialog.dismiss();
                            msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                            mLoginOrLogoutCall.enableWhenLoginFailed(1);
                        }
                    }
                }, new MyErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                        mLoginOrLogoutCall.enableWhenLoginFailed(1);
                    }
                }, CommonUtils.getString(R.string.com_talrotia_ssip),
                        "uid=" + uid + "&region=" + serverRegion + "&token=" + token);
            }
        }, new MyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                mLoginOrLogoutCall.enableWhenLoginFailed(1);
            }
        }, url, request);
    }

    /**
     * Never returns null: a null or empty id gives "".
     */
    @NonNull
    public static String getIqLogin() {
        return TextUtils.isEmpty(iqLoginID) ? "" : iqLoginID;
    }

    private static String iqLoginID = "";
    /**
     * Stores iqLogin for later renewals and posts requestStr. On success it branches on
     * "productid": RT_USER and DL_USER set quote levels and log in directly, while any other value
     * asks for a server address and connects as verifyMQUser does. The last three steps run on a
     * worker thread. Every successful path starts the session timer with sessionId.
     */
    public static void loginQuoteServer(String requestStr, final String iqLogin, final String sessionId){
        iqLoginID = iqLogin;
        msgDialog = new MsgDialog(CommonUtils.curActivity, 1);
        loadingDialog = new MsgDialog(CommonUtils.curActivity, 0);
        LogUtil.d("UMS_LOG","request loginQuoteServer");
        RequestCommand.send4StringCommon(new Listener<String>() {
            @Override
            public void onResponse(String result) {
                MainHelper.dismissLoadingDialog();
                hadVerifyUser = true;
                // the result carries the login token, so it is not written to the log
                LogUtil.d("UMS_LOG","result loginQuoteServer received");
                final HashMap<String, String> resultMap = LoginFormatter.formatLoginResult2(result);
                // The uid is the company-trade string joined to the login id with "_", for example
                // "X_user1" for company "X".
                CommonUtils.uid = CommonUtils.getString(R.string.com_talrotia_company_trade) + "_" + iqLogin;
                if (resultMap.containsKey("userid")) {
                    CommonUtils.userid = resultMap.get("userid");
                }
                String productId;
				// A missing, null or empty productid is treated as bad user info and fails with
				// code 0.
				if (resultMap.containsKey("productid") && resultMap.get("productid")!= null && resultMap.get("productid").length() != 0) {
					productId = resultMap.get("productid");
                    if (productId.equals(RT_USER)) {//RT
                        ConfigurationUtils.currentHKQuote = 1;
                        // Index level is 1 normally and 0 when hourly delayed indexes are shown.
                        ConfigurationUtils.currentIndexQuote = !ConfigurationUtils.isShowingHourlyDelayIndex() ? 1 : 0;
						// dl_timestamp is assigned before initRTUserCount, whose request sends it
						// as the sessionId.
						dl_timestamp = resultMap.get("timestamp");
                        initRTUserCount();
                        mLoginOrLogoutCall.saveUserInfo(CommonUtils.globalContext);
                        new Thread() {
                            public void run() {
                                goToLogin();
                                mLoginOrLogoutCall.dismiss();
                                loadingDialog.dismiss();
                            }
                        }.start();
                        // Started on the callback thread right after the worker is spawned,
                        // without waiting for goToLogin to finish.
                        initTimerforSessionExpired(sessionId);
                    } else if (productId.equals(DL_USER)) {//DL
                        ConfigurationUtils.currentHKQuote = 0;
                        ConfigurationUtils.currentIndexQuote = !ConfigurationUtils.isShowingHourlyDelayIndex() ? 1 : 0;
                        dl_timestamp = resultMap.get("timestamp");
                        mLoginOrLogoutCall.saveUserInfo(CommonUtils.globalContext);
                        new Thread() {
                            public void run() {
                                goToLogin();
                                mLoginOrLogoutCall.dismiss();
                                loadingDialog.dismiss();
                            }
                        }.start();
                        loadingDialog.dismiss();
                        initTimerforSessionExpired(sessionId);
                    } else {//SS
                        // Rights for this productId are set before the address request, so they
                        // hold even if the connection later fails.
                        checkUserAuthority(productId);
                        String ssipRequestStr;
                        final String loginToken;
                        // A missing token becomes "" so the request carries "token=" rather than
                        // "token=null".
                        if (resultMap.get("token") == null) {
                            loginToken = "";
                        } else {
                            loginToken = resultMap.get("token");
                        }
                        // Sends the uid built above, not the "userid" from the reply.
                        ssipRequestStr = "uid=" + CommonUtils.uid +
                                "&token=" + loginToken;
                        MainHelper.showLoadingDialog();
                        RequestCommand.send4StringCommon(new Listener<String>() {
                            @Override
                            public void onResponse(final String ssipport) {
                                MainHelper.dismissLoadingDialog();
                                if (ssipport.length() < 100 && ssipport.contains(":")) {
                                    new Thread() {
                                        public void run() {
                                            ssip = ssipport.substring(0, ssipport.indexOf(":"));
                                            ssport = ssipport.substring(ssipport.indexOf(":") + 1);
                                            CommonUtils.token = loginToken;
                                            ConnectionUtils.initController();
                                            SettingHelper.changeUserUid();
                                            if (!ConnectionUtils.buildTcpConnection()) {
                                                ConnectionUtils.closeTcpConnection();
                                                loadingDialog.dismiss();
                                                Handler handler = new Handler(CommonUtils.globalContext.getMainLooper());
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                                                        mLoginOrLogoutCall.enableWhenLoginFailed(1);
                                                    }
                                                });
                                                return;
                                            }
                                            mLoginOrLogoutCall.saveUserInfo(CommonUtils.globalContext);
                                            ConfigurationUtils.currentHKQuote = 3;
                                            ConfigurationUtils.currentIndexQuote = 3;
                                            goToLogin();
                                            mLoginOrLogoutCall.dismiss();
                                            loadingDialog.dismiss();
                                            WatchListUtil.getPorMap().clear();
                                            WatchListUtil.getPorCodes().clear();
                                        }
                                    }.start();
									// The timer starts as soon as a well-formed address arrives,
									// before the worker thread knows whether the TCP connection
									// succeeded.
									initTimerforSessionExpired(sessionId);
                                } else {
                                    loadingDialog.dismiss();
                                    msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                                    mLoginOrLogoutCall.enableWhenLoginFailed(1);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MainHelper.dismissLoadingDialog();
                                loadingDialog.dismiss();
                                if (msgDialog != null) {
                                    msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                                }
                                mLoginOrLogoutCall.enableWhenLoginFailed(1);
                            }
                        }, CommonUtils.getString(R.string.com_talrotia_ssip_url), ssipRequestStr);
                    }
                } else {
                    loadingDialog.dismiss();
                    msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_user_info_error));
                    mLoginOrLogoutCall.enableWhenLoginFailed(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainHelper.dismissLoadingDialog();
                loadingDialog.dismiss();
                msgDialog.showErrorMsg(CommonUtils.getString(R.string.com_talrotia_net_error));
                mLoginOrLogoutCall.enableWhenLoginFailed(1);
                LogUtil.d("UMS_LOG","error loginQuoteServer =" + (error != null ? error.getMessage() : ""));
            }
        }, CommonUtils.getString(R.string.com_talrotia_cams_url), requestStr);
    }

    /**
     * Asks the verify service about this company, with the company in the query string and an
     * empty body. A reply whose "status" or "mobile" equals "T" in any case shows a dialog that
     * cannot be cancelled; its only button finishes the main activity and ends the process. Errors
     * are only logged.
     */
    public static void requestVerifyCompany() {
        hadVerifyCompany = false;
        isShowingTerminalDialog = false;
        RequestCommand.send4StringCommon(new Listener<String>() {
            @Override
            public void onResponse(String result) {
                hadVerifyCompany = true;

                // Once logged in, the reply is ignored and no termination dialog is shown.
                if (CommonUtils.isLoginOn) {
                    return;
                }
                LogUtil.d("/verifyCompany", "response = " + result);

                HashMap<String, String> map = formatJson(result);
                if ((map.containsKey("status") && map.get("status").toUpperCase().equals("T"))
                        || (map.containsKey("mobile") && map.get("mobile").toUpperCase().equals("T"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
                    builder.setTitle(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_title))
                            .setMessage(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_termination))
                            .setCancelable(false)
                            .setPositiveButton(AuxiliaryUtil.getString(R.string.com_talrotia_checkversion_close), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //exit
                                    if (AuxiliaryUtil.getMainActivity() != null) {
                                        AuxiliaryUtil.getMainActivity().finish();
                                    }
                                    System.exit(0);
                                }
                            });
                    builder.create().show();
                    isShowingTerminalDialog = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.d("/verifyCompany", "error = " + error.toString());
            }
        }, CommonUtils.getString(R.string.com_talrotia_verify_url) + "?company=" + CommonUtils.getString(R.string.com_talrotia_company_trade), "");
    }

    /**
     * Flattens the top-level keys of a JSON object into a map, with values coerced to strings, so
     * nested objects come back as their JSON text. On a parse error the map keeps whatever was
     * added before the failure, which is empty if the text was not a JSON object.
     */
    static HashMap<String, String> formatJson(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObj = new JSONObject(json);
            @SuppressWarnings("unchecked")
            Iterator<String> keys = jsonObj.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonObj.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Maps a numeric product id to rights and never clears anything. Ids 11 to 22 set
     * futureSsRight, and 12, 15, 17 and 20 also set futureDepthRight. 41, 43 and 45 set
     * futureSsRight and SH level 2; 42 and 44 set both rights and SH level 2; 53 sets only SH
     * level 2. For example, "15" sets both rights and leaves the SH level unchanged.
     */
    static void checkUserAuthority(String productId) {
        if (!productId.equals("2") && productId != null && !productId.equals("") && Integer.valueOf(productId) >= 11 && Integer.valueOf(productId) <= 22) {
            futureSsRight = true;
            if (productId.equals("12") || productId.equals("15") || productId.equals("17") || productId.equals("20")) {
                futureDepthRight = true;
            }
        }
		if (productId.equals("41") || productId.equals("43") || productId.equals("45")) {
			futureSsRight = true;
			ConfigurationUtils.currentSHQuote = 2;
		}

        if (productId.equals("42") || productId.equals("44")) {
            ConfigurationUtils.currentSHQuote = 2;
            futureSsRight = true;
            futureDepthRight = true;
        }
		if (productId.equals("53")) {
			ConfigurationUtils.currentSHQuote = 2;
		}
    }

    public static boolean isAutoLogin() {
        return isAutoLogin;
    }

    public static void setIsAutoLogin(boolean is_autologin) {
        AuthenticationUtils.isAutoLogin = is_autologin;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserPwd() {
        return userPwd;
    }

    /**
     * Persists the login choices under "userInfo" and copies them into the static fields. MQ
     * builds always store the id, and store the password when remembering. Other builds store the
     * id, and the password only if isPwdRemember; with isRemember set and isPwdRemember clear, any
     * stored password is left unchanged. apply() writes asynchronously.
     */
    public static void saveUserInfo(String userName, String userPwd, boolean isRemember, boolean isAutologin, boolean isPwdRemember) {
        SharedPreferences sp = CommonUtils.globalContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if(sp != null){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("loginServer", serverRegion);
            if (CommonUtils.isMQ()) {
                editor.putString("loginId", userName);
            }
            if (isRemember) {
                if (CommonUtils.isMQ()) {
                    editor.putString("loginPassword", userPwd);
                } else if (isPwdRemember) {
                    editor.putString("loginId", userName);
                    editor.putString("loginPassword", userPwd);
                } else {
                    editor.putString("loginId", userName);
                }
            } else {
                editor.putString("loginId", userName);
                // Putting null removes the key, so initUserInfo then reads the "" default.
                editor.putString("loginPassword", null);
            }
            editor.putBoolean("rememberMe", isRemember);
            editor.putBoolean("autoLogin", isAutologin);
            AuthenticationUtils.isAutoLogin = isAutologin;
            AuthenticationUtils.userName = userName;
            AuthenticationUtils.userPwd = userPwd;
            editor.apply();
        }
    }

    /**
     * Reloads the cached login fields from the same preferences file saveUserInfo writes, with ""
     * for missing strings, false for auto-login and "HK" for the region.
     */
    static void initUserInfo() {
        SharedPreferences sp = CommonUtils.curActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if(sp != null){
            userName = sp.getString("loginId", "");
            userPwd = sp.getString("loginPassword", "");
            isAutoLogin = sp.getBoolean("autoLogin", false);
            serverRegion = sp.getString("loginServer", "HK");
        }
    }

    /**
     * Queries the quote service on a new thread for the user's quote count and snapshot type,
     * passing dl_timestamp and CommonUtils.userid. It must run after both are set. No error
     * listener is passed.
     */
    static void initRTUserCount() {
        new Thread() {
            public void run() {
                RequestCommand.send4ListCommon(new Listener<List<String>>() {
                    @Override
                    public void onResponse(List<String> result) {
                        final HashMap<String, Object> map = QuoteUtils.formatQuoteAPI(result);
                        if (map.containsKey("quotecount")) {
                            CommonUtils.userCount = (String) map.get("quotecount");
                        }
                        if (map.containsKey("snapshot")) {
                            String userDataType = (String) map.get("snapshot");
                            // Keeps only the first character, upper-cased, so "abc" gives "A",
                            // while a null or empty value gives "D".
                            CommonUtils.userDataType = (userDataType == null || userDataType.length() <= 0) ? "D" : userDataType.substring(0, 1).toUpperCase();
                        }
                        LogUtil.d("jdoe", "initRTUserCount：" + CommonUtils.userCount);
                    }
                }, null, CommonUtils.getString(R.string.com_talrotia_quote_url), new StringBuilder()
                        .append("sessionId=").append(dl_timestamp)
                        .append("&code=").append("0")
                        .append("&userId=").append(CommonUtils.userid)
                        .append("&company=").append(CommonUtils.getString(R.string.com_talrotia_company_trade))
                        .append("&level=").append("2")
                        .toString());
            }
        }.start();
    }

    /**
     * Creates a daemon timer, so it does not keep the process alive. Each run renews the trade
     * session with sessionId and then the quote session. Any timer already held in these fields is
     * overwritten, not cancelled, so only the latest one can be stopped through
     * cancelTimerforSessionExpired.
     */
    public static void initTimerforSessionExpired(final String sessionId){
        tradeSessionTimer = new Timer(true);
        tradeSessionTask = new TimerTask() {
            @Override
            public void run() {
                CommonUtils.tradeAPIInterface.renewSession(sessionId);
                AuthenticationUtils.renewQuoteServer();
            }
        };

        // Delay and period are both quoteTimeOut minutes in milliseconds: 15 gives 900000. A value
        // of zero or less makes the scheduler throw IllegalArgumentException, and values above
        // 35791 overflow int.
        tradeSessionTimer.scheduleAtFixedRate(tradeSessionTask, getQuoteTimeOut() * 60 * 1000, getQuoteTimeOut() * 60 * 1000);
    }

    public static void setQuoteTimeOut(int quoteTimeOut) {
        AuthenticationUtils.quoteTimeOut = quoteTimeOut;
    }

    public static int getQuoteTimeOut() {
        return quoteTimeOut;
    }

    /**
     * Sends a session renewal with the company, getIqLogin(), the current time in milliseconds and
     * the timeout in minutes. It does nothing until a quote login has answered; replies and errors
     * are only logged.
     */
    public static void renewQuoteServer(){
        String requestStr = new StringBuilder()
                .append("Company=").append(AuxiliaryUtil.getString(R.string.com_talrotia_company_trade))
                .append("&Userid=").append(getIqLogin())
                .append("&LOGIN_TIMESTAMP=").append(System.currentTimeMillis())
                .append("&sessionTimeout=").append(quoteTimeOut)
                .toString();
        if (AuthenticationUtils.hadVerifyUser) {
            LogUtil.d("UMS_LOG", "request renewQuoteServer");
            RequestCommand.send4StringCommon(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.d("UMS_LOG","result renewQuoteServer = " + response);
                    LogUtil.d("onResponse", "VerifySession: " + response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.d("UMS_LOG","error renewQuoteServer =" + (error != null ? error.getMessage() : ""));
                }
            }, CommonUtils.getString(R.string.com_talrotia_session_url), requestStr);
        }
    }

    /**
     * Held so cancelTimerforSessionExpired can stop the schedule; initTimerforSessionExpired
     * replaces both fields.
     */
    private static Timer tradeSessionTimer;
    private static TimerTask tradeSessionTask;
    public static boolean isTradeApiResponse;
    public static boolean needHandleAutoLogin;

    public static Timer getTimer() {
        return tradeSessionTimer;
    }

    public static TimerTask getTimerTask() {
        return tradeSessionTask;
    }

    /**
     * Cancels the task, then the timer, and nulls both fields, so a later call with nothing
     * scheduled does nothing.
     */
    public static void cancelTimerforSessionExpired(){
        if(tradeSessionTask!=null){
            tradeSessionTask.cancel();
            tradeSessionTask=null;
        }
        if(tradeSessionTimer!=null){
            tradeSessionTimer.cancel();
            tradeSessionTimer=null;
        }
    }
}
