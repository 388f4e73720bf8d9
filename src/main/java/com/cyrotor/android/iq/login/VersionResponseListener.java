/*
 * Handles the server's reply to the version check. It parses the reply into a map and turns
 * errorCode and returnCode into VersionChecker.returnCode and responseReceived. It then saves that
 * code with the app version and asks VersionChecker to show whatever dialog the code calls for on
 * the current activity.
 */
package com.cyrotor.android.iq.login;

import com.talrotia.library.android.formatter.CheckVersionFomatter;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.HashMap;

final class VersionResponseListener implements Response.Listener {
    final CheckVersionFomatter formatter;

    VersionResponseListener(CheckVersionFomatter formatter) {
        super();
        this.formatter = formatter;
    }

    public void onResponse(Object response) {
        // The response object is cast to String before parsing.
        handleVersionResult((String) response);
    }

    public void handleVersionResult(String result) {
        LogUtil.d("CheckClientVersion", "result = " + result);
        HashMap<String, String> map = formatter.formatVersion(result);
        LogUtil.d("Jordan", "result=" + result);
        // A null errorCode skips every update below, so the earlier returnCode is saved and
        // handled again.
        if (map.get("errorCode") != null) {
            // RTN00005 is read from errorCode, while the other known codes are read from
            // returnCode and need errorCode to be "".
            if (map.get("errorCode").equals("RTN00005")) {
                VersionChecker.returnCode = "RTN00005";
            } else if ("".equals(map.get("errorCode")) && map.get("returnCode") != null
                    && map.get("returnCode").equals("RTN00006")) {
                VersionChecker.returnCode = "RTN00006";
                VersionChecker.responseReceived = true;
            } else if ("".equals(map.get("errorCode")) && map.get("returnCode") != null
                    && map.get("returnCode").equals("RTN00000")) {
                VersionChecker.returnCode = "RTN00000";
                VersionChecker.responseReceived = true;
            } else if ("".equals(map.get("errorCode")) && map.get("returnCode") != null
                    && map.get("returnCode").equals("RTN00008")) {
                VersionChecker.returnCode = "RTN00008";
            } else if ("".equals(map.get("errorCode")) && map.get("returnCode") != null
                    && map.get("returnCode").equals("RTN00009")) {
                VersionChecker.returnCode = "RTN00009";
            } else {
                // Any other case copies a returnCode that is neither null nor "" and marks the
                // response received. For example, errorCode "" with an unlisted returnCode stores
                // that code, and handleReturnCode then shows nothing for it.
                if (!"".equals(map.get("returnCode"))) {
                    if (map.get("returnCode") != null)
                        VersionChecker.returnCode = map.get("returnCode");
                }
                VersionChecker.responseReceived = true;
            }
        }
        if (VersionChecker.returnCode != null && !VersionChecker.returnCode.equals("")) {

            VersionChecker.saveVersionInfo(VersionChecker.versionPrefs, VersionChecker.returnCode, VersionChecker.versionName);
        }
        // The dialog is chosen for whichever activity is current when the reply arrives, not the
        // one that started the check.
        VersionChecker.handleReturnCode(AuxiliaryUtil.getCurActivity(), VersionChecker.returnCode);
    }
}
