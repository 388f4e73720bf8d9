/*
 * Resend-link handler: when the dialog has a selected contact, it shows loading and sends a resend
 * request with the payload 'sessionId|channel|label||'. The label is URL-decoded, and the session
 * id comes from the logged-in user info. Replies go to ResendOtpResponseListener and failures to
 * LoginErrorListener.
 */
package com.cyrotor.android.iq.account;

import android.net.Uri;
import android.view.View;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;

class ResendOtpClickListener implements View.OnClickListener {
    final OtpDialog dialog;

    ResendOtpClickListener(OtpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        if (dialog.selectedContact != null) {
            dialog.showLoading();

            String channel = dialog.selectedContact.code;
            String label = Uri.decode(dialog.selectedContact.label);
            String sessionId = TradeLoginHelper.userInfo.get("sessionId");

            String otpInfo = sessionId + "|" +
                    channel + "|" +
                    label + "||";

            TradeApi.sendResendOtp(new ResendOtpResponseListener(this), new LoginErrorListener(this), otpInfo);
        }

    }
}
