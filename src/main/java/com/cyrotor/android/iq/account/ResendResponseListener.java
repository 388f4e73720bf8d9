/*
 * Parses the resend-OTP reply into a parameter map through ParamHolder. When errorCode and
 * errorMessage are both empty, the dialog shows the new sendTime, otpPrefix and seqId for the
 * selected contact. Otherwise the raw reply is kept in errorResponse, the dialog is marked failed
 * and erroneous, and it is dismissed.
 */
package com.cyrotor.android.iq.account;

import android.text.TextUtils;

import com.cyrotor.android.iq.trade.ParamHolder;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.util.Map;

class ResendResponseListener implements Response.Listener{
    final ResendClickListener owner;

    ResendResponseListener(ResendClickListener owner){this.owner=owner;}

    @Override
    public void onResponse(Object response){
        // The cast expects the request to deliver its reply as a String.
        String code=(String)response;
        handleResendResponse(code);
    }

    public void handleResendResponse(String code) {
        owner.owner.hideLoading();
        LogUtil.d("ResendOTP", "response = " + code);
        ParamHolder ph = new ParamHolder();
        ph.setCode(code);
        Map<String, String> tempMap = ph.toParamMap();
        if (TextUtils.isEmpty(tempMap.get("errorCode")) && TextUtils.isEmpty(tempMap.get("errorMessage"))) {
            owner.owner.showOtpInfo(owner.owner.selectedContact, tempMap.get("sendTime"), tempMap.get("otpPrefix"), tempMap.get("seqId"));
        } else {
            // The flags are set before dismiss, in the same order CancelClickListener uses.
            owner.owner.errorResponse = code;
            owner.owner.passed = false;
            owner.owner.hasError = true;
            owner.owner.dismiss();
        }
    }
}
