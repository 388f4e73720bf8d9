/*
 * Handles the server reply to a password reset request. It always closes the loading dialog first,
 * then parses the JSON into a map. returnCode RTN00000 shows a success alert and closes the reset
 * form; otherwise an error is written into the form's errorMsgTv and shown. A non-empty
 * errorMessage is preferred and URL-decoded as UTF-8; failing that, a non-empty errorCode is
 * turned into text by ErrorMessageMap. When neither is present, nothing is shown and the form
 * stays open.
 */
package com.cyrotor.android.iq.account;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.trade.ErrorMessageMap;
import com.cyrotor.android.iq.trade.TradeHelper;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.LogUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

class ResetPasswordResponseListener implements Response.Listener {
    final ResetConfirmListener owner;

    ResetPasswordResponseListener(ResetConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // Volley passes the body as Object, so it must be a String for this cast.
        handleResetResponse((String) response);
    }

    public void handleResetResponse(String result) {
        LogUtil.d("ForgetPW", "response = " + result);

        MainHelper.dismissLoadingDialog();

        HashMap<String, String> resultMap = TradeHelper.parseJsonToMap(result);
        // result with return code
        if (resultMap.containsKey("returnCode")) {
            // The error branches below are the same whether or not returnCode is present; only the
            // success check needs it.
            if (resultMap.get("returnCode").equals("RTN00000")) {
                // display message
                AlertDialog.Builder builder = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
                builder.setTitle(null);
                builder.setMessage(R.string.reset_message_success);
                // ResetSuccessListener only closes this alert.
                builder.setPositiveButton(R.string.reset_confirm, new ResetSuccessListener(this));
                builder.create();
                builder.show();
                // dismiss dialog
                owner.dialog.dismiss();
                // handle error
            } else if (resultMap.containsKey("errorMessage") && !resultMap.get("errorMessage").equals("")) {
                // try to decode url encoded utf-8 error message
                String decodedErrorMessage;
                try {
                    // URL decoding turns %XX escapes into UTF-8 characters and + into a space, so
                    // Invalid+ID%21 becomes Invalid ID!
                    decodedErrorMessage = URLDecoder.decode(resultMap.get("errorMessage"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // fall back to Uri decoding
                    decodedErrorMessage = Uri.decode(resultMap.get("errorMessage"));
                }
                owner.dialog.errorMsgTv.setText(decodedErrorMessage);
                // Made visible here, and nothing in this listener hides it again.
                owner.dialog.errorMsgTv.setVisibility(View.VISIBLE);

            } else if (resultMap.containsKey("errorCode") && !resultMap.get("errorCode").equals("")) {
                // Used only when errorMessage is missing or empty; the code is turned into text
                // with the app's global resources.
                owner.dialog.errorMsgTv.setText(ErrorMessageMap.getErrorMessage(resultMap.get("errorCode"), AuxiliaryUtil.getGlobalResources()));
                owner.dialog.errorMsgTv.setVisibility(View.VISIBLE);
            }
        } else { // no return code
            if (resultMap.containsKey("errorMessage")
                    && !resultMap.get("errorMessage").equals("")) {
                // try to decode url encoded utf-8 error message
                String decodedErrorMessage;
                try {
                    decodedErrorMessage = URLDecoder.decode(resultMap.get("errorMessage"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // fall back to Uri decoding
                    decodedErrorMessage = Uri.decode(resultMap.get("errorMessage"));
                }
                owner.dialog.errorMsgTv.setText(decodedErrorMessage);
                owner.dialog.errorMsgTv.setVisibility(View.VISIBLE);

            } else if (resultMap.containsKey("errorCode") && !resultMap.get("errorCode").equals("")) {
                owner.dialog.errorMsgTv.setText(ErrorMessageMap.getErrorMessage(resultMap.get("errorCode"), AuxiliaryUtil.getGlobalResources()));
                owner.dialog.errorMsgTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
