/*
 * Handles the reply to the OTP submit request. An empty errorCode counts as success: the raw reply
 * goes into errorResponse, passed is set and the dialog closes. An errorCode of RTN00003 shows a
 * message dialog and closes, leaving passed unchanged. Any other code keeps the dialog open with
 * an inline message chosen in this order: the server's errorMessage, then a mapped string for the
 * code, then the generic RTN00001 text.
 */
package com.cyrotor.android.iq.account;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.ParamHolder;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.LogUtil;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

class SecondLoginResponseListener implements Response.Listener {
    final SubmitClickListener owner;

    SecondLoginResponseListener(SubmitClickListener owner){
        this.owner=owner;
    }

    @Override
    public void onResponse(Object response) {
        String code =(String)response;
        handleLoginResponse(code);
    }

    public void handleLoginResponse(final String code) {

        owner.owner.hideLoading();
        LogUtil.d("UserSecondLogin", "response = " + code);
        ParamHolder ph = new ParamHolder();
        ph.setCode(code);
        Map<String, String> tempMap = ph.toParamMap();
        if (!TextUtils.isEmpty(tempMap.get("errorCode"))) {
            if (tempMap.get("errorCode").equals("RTN00003")) {
                new TradeMsgDialog(0).showMsg(owner.context.getString(R.string.RTN00003));
                owner.owner.dismiss();
            } else if (tempMap.containsKey("errorMessage") && !TextUtils.isEmpty(tempMap.get("errorMessage"))) {
                String msg;
                try {
                    // URLDecoder also turns '+' into a space, so "Wrong+code%21" gives "Wrong
                    // code!". Uri.decode is used only if the charset is rejected.
                    msg = URLDecoder.decode(tempMap.get("errorMessage"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    msg = Uri.decode(tempMap.get("errorMessage"));
                }
                owner.owner.errorView.setText(msg);
                owner.owner.errorView.setVisibility(View.VISIBLE);
            } else if (ErrorMessageMap.errorMessages != null && ErrorMessageMap.errorMessages.containsKey(
                    tempMap.get("errorCode"))) {
                // ErrorMessageMap stores string resource ids, so intValue() selects setText(int).
                owner.owner.errorView.setText(ErrorMessageMap.errorMessages.get(tempMap.get("errorCode")).intValue());
                owner.owner.errorView.setVisibility(View.VISIBLE);
            } else {
                owner.owner.errorView.setText(R.string.RTN00001);
                owner.owner.errorView.setVisibility(View.VISIBLE);
            }
        } else {
            // On success errorResponse holds the whole reply, not an error.
            owner.owner.errorResponse = code;
            owner.owner.passed = true;
            owner.owner.dismiss();
        }

    }
}
