/*
 * Sends push-token requests to the server: registering or unregistering message types, updating
 * the language, and deleting an old token. Each public method builds a parameter map from the
 * current product id, the token and, when present, CommonUtils.uid, then sends it with
 * RequestCommand.sendGcmRequest. Successful responses go through MyGCMListener, which reduces the
 * reply to a boolean. Network errors take a separate error listener. Only register and unregister
 * report back to a caller, and only register shows a loading dialog.
 */
package com.talrotia.library.android.mq.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.talrotia.library.android.interfaces.GCMRegistOrUnRegistInterface;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.NotificationUtils;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Register and Unregister with your server
 */
public final class ServerUtilities {

    /**
     * Keys of the request parameters the server reads; the same key names are shared across both
     * servlets.
     */
    private static final String PARAMS_REGID = "token";
    private static final String PARAMS_UID = "uid";
    private static final String PARAMS_PRODUCT = "product";
    private static final String PARAMS_LANG = "lang";
    private static final String PARAMS_MSG_TYPE_ID = "messageTypeID";
    private static final String PARAMS_STATUS = "status";
    private static final String PARAMS_CLIENT_CHANNEL = "clientChannel";

    /**
     * Every id in msgIds is sent with status "on". The callback gets true only when the server's
     * resultCode is "0", and false on a network error or an unparsable reply. The loading dialog
     * shown here is dismissed in both listeners, so any new completion path must dismiss it too.
     */
    public static void register(final GCMRegistOrUnRegistInterface callback, String token, String... msgIds) {
        MainHelper.showLoadingDialog();
        final String serverUrl = CommonUtilities.getSERVER_URL() + "/MobileInfoServlet";
        Map<String, String> params = new HashMap<String, String>();
        // The language is read from settings at call time, unlike unregister, where the caller
        // supplies it.
        final String lang = SettingHelper.getLang();
        params.put(PARAMS_PRODUCT, NotificationUtils.getGcm_pid());
        params.put(PARAMS_REGID, token);
        // With an empty or null uid the key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(CommonUtils.uid)) {
            params.put(PARAMS_UID, CommonUtils.uid);
        }
        // With no ids, messageTypeID and status are not sent at all. With ids "3" and "7",
        // getParams gives messageTypeID "3,7" and status "on,on".
        if (msgIds != null && msgIds.length > 0) {
            String[] s = getParams(true,msgIds);
            params.put(PARAMS_MSG_TYPE_ID, s[0]);
            params.put(PARAMS_STATUS, s[1]);
        }
        params.put(PARAMS_LANG, lang);
        // Every MobileInfoServlet request carries the fixed channel "ADR".
        params.put(PARAMS_CLIENT_CHANNEL,"ADR");
        RequestCommand.sendGcmRequest(serverUrl, params, new MyGCMListener() {

            @Override
            public void handleResult(final boolean flag) {
                MainHelper.dismissLoadingDialog();
                if (callback != null) {
                    callback.registOrUnRegistResult(flag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainHelper.dismissLoadingDialog();
                if (callback != null) {
                    callback.registOrUnRegistResult(false);
                }
            }
        });
    }


    /**
     * Unregister this account/device pair within the server.
     */
    public static void unregister(final GCMRegistOrUnRegistInterface callback, String token, String lang, String... msgIds) {
        final String serverUrl = CommonUtilities.getSERVER_URL() + "/MobileInfoServlet";
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_PRODUCT, NotificationUtils.getGcm_pid());
        params.put(PARAMS_REGID, token);
        if (!TextUtils.isEmpty(CommonUtils.uid)) {
            params.put(PARAMS_UID, CommonUtils.uid);
        }
        if (msgIds != null && msgIds.length > 0) {
            // Same request shape as register, but each id gets status "off". This path shows no
            // loading dialog and therefore dismisses none.
            String[] s = getParams(false,msgIds);
            params.put(PARAMS_MSG_TYPE_ID, s[0]);
            params.put(PARAMS_STATUS, s[1]);
        }
        params.put(PARAMS_LANG, lang);
        params.put(PARAMS_CLIENT_CHANNEL,"ADR");
        RequestCommand.sendGcmRequest(serverUrl, params, new MyGCMListener() {
            @Override
            public void handleResult(final boolean flag) {
                if (callback != null) {
                    callback.registOrUnRegistResult(flag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.registOrUnRegistResult(false);
                }
            }
        });
    }

    /**
     * Re-sends the token with the current settings language and no message ids. Both the server
     * result and any error are ignored.
     */
    public static void changeLan(Context context,String token) {
        final String lang = SettingHelper.getLang();
        final String serverUrl = CommonUtilities.getSERVER_URL() + "/MobileInfoServlet";
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_PRODUCT, NotificationUtils.getGcm_pid());
        params.put(PARAMS_REGID, token);
        if (!TextUtils.isEmpty(CommonUtils.uid)) {
            params.put(PARAMS_UID, CommonUtils.uid);
        }
        params.put(PARAMS_LANG, lang);
        params.put(PARAMS_CLIENT_CHANNEL,"ADR");
        RequestCommand.sendGcmRequest(serverUrl, params, new MyGCMListener() {
            @Override
            public void handleResult(final boolean flag) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Sends only the token and product, with no uid or language, to DeleteDeviceServlet, and
     * ignores the outcome.
     */
    public static void removeOldRegId(Context context,String oldRegId){
        final String serverUrl = CommonUtilities.getSERVER_URL() + "/DeleteDeviceServlet";
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAMS_REGID, oldRegId);
        params.put(PARAMS_PRODUCT, NotificationUtils.getGcm_pid());
        RequestCommand.sendGcmRequest(serverUrl, params, new MyGCMListener() {
            @Override
            public void handleResult(final boolean flag) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Builds two parallel comma-joined strings, one of ids and one of repeated status words, so
     * position n in one matches position n in the other. Example: status false with ids "3", "7"
     * gives {"3,7", "off,off"}, and a single id "5" with true gives {"5", "on"}. Both callers only
     * reach this with at least one id.
     */
    private static String[] getParams(boolean status, String... msgIds) {
        int size = msgIds.length;
        String status_str = status ? "on": "off";
        String str = "";
        String id = "";
        for (int i = 0; i < size; i++) {
            // A comma follows every element except the last, so there is no trailing separator.
            if (i < size - 1) {
                id = id + msgIds[i] + ",";
                str = str + status_str + ",";
            } else {
                id = id + msgIds[i];
                str = str + status_str;
            }
        }
        return new String[] { id, str };
    }

    /**
     * Adapts Volley's string listener: it parses the reply and hands subclasses a single success
     * flag.
     */
    public static abstract class MyGCMListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            LogUtil.i("MYGCM", "start gcm request  " + response + "  ");
            boolean flag = false;
            try {
                JSONObject jsonObj = new JSONObject(response);
                String result = jsonObj.getString("resultCode");
                // Success is only the exact string "0"; any other code gives false.
                flag = result.equals("0") ? true : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.i("MYGCM", "edn gcm request    " + flag);
            handleResult(flag);
        }

        public abstract void handleResult(boolean resultFlag);
    }
}
