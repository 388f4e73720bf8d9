/*
 * Handles the reply to a device-binding check made after login. It either goes straight to the
 * quote login or shows a fingerprint binding dialog. Once the dialog is shown,
 * BindDialogDismissListener decides the next step and reads this listener's params to continue.
 */
package com.cyrotor.android.iq.login;

import android.os.Build;

import com.cyrotor.android.iq.account.FingerprintBindDialog;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.HashMap;

final class BindDeviceCheckListener implements Response.Listener<String> {
    final HashMap params;

    BindDeviceCheckListener(HashMap params) {
        this.params = params;
    }

    public void onResponse(String result) {
        this.handleCheckResult(result);
    }

    public void handleCheckResult(String result) {
        LogUtil.d("After Login checkBindDevice", "result = " + result);
        HashMap resultMap = TradeHelper.parseJsonToMap(result);
        // sysEnableTouchId N skips binding entirely, and boundDevice Y opens the dialog. Any other
        // reply, including one with neither key, goes on to the quote login with the same params.
        if (resultMap.containsKey("sysEnableTouchId") && ((String) resultMap.get("sysEnableTouchId")).equals("N")) {
            TradeLoginHelper.loginQuote(this.params);
        } else if (resultMap.containsKey("boundDevice") && ((String) resultMap.get("boundDevice")).equals("Y")) {
            FingerprintBindDialog dialog = new FingerprintBindDialog(AuxiliaryUtil.getCurActivity(), false);
            if (Build.VERSION.SDK_INT > 21) {
                dialog.create();
            }

            dialog.show();
            // The dismiss listener gets both this listener and the dialog, so it can read the
            // cancelled flag and the params.
            dialog.setOnDismissListener(new BindDialogDismissListener(this, dialog));
        } else {
            TradeLoginHelper.loginQuote(this.params);
        }

    }
}
