/*
 * Handles the resend-OTP reply: it hides loading and parses the response through ParamHolder into
 * a map. If the map has neither an errorCode nor an errorMessage, the dialog is refreshed with the
 * new sendTime, otpPrefix and seqId, which also restarts the countdown.
 */
package com.cyrotor.android.iq.account;

import android.text.TextUtils;

import com.cyrotor.android.iq.trade.ParamHolder;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.Map;

class ResendOtpResponseListener implements Response.Listener {
    final ResendOtpClickListener clickListener;

    ResendOtpResponseListener(ResendOtpClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(Object response) {
        // Casts the raw reply to String, so a non-string response would throw ClassCastException.
        handleResponse((String) response);
    }

    public void handleResponse(String respones) {
        clickListener.dialog.hideLoading();
        LogUtil.d("ResendOTP", "response = " + respones);
        ParamHolder holder = new ParamHolder();
        holder.setCode(respones);
        Map<String, String> params = holder.toParamMap();
        if (TextUtils.isEmpty(params.get("errorCode")) && TextUtils.isEmpty(params.get("errorMessage"))) {

            clickListener.dialog.showOtpInfo(clickListener.dialog.selectedContact, params.get("sendTime"), params.get("otpPrefix"), params.get("seqId"));
        } else {
            /***
             * Do not show error message here; keep the raw response and close the dialog.
             */

            clickListener.dialog.errorResponse = respones;
            // With hasError true and the reply text in errorResponse, the code that opened the
            // dialog can tell this close apart from a passed check.
            clickListener.dialog.passed = false;
            clickListener.dialog.hasError = true;
            clickListener.dialog.dismiss();
        }
    }
}
