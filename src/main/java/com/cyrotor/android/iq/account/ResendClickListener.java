/*
 * Handles a resend click on OtpDialog. It records the spinner's contact as selectedContact, shows
 * loading and sends a resend-OTP request. The listeners of that request receive this object and
 * reach the dialog through it.
 */
package com.cyrotor.android.iq.account;

import android.net.Uri;
import android.view.View;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;

class ResendClickListener implements View.OnClickListener{
    final OtpDialog owner;

    ResendClickListener(OtpDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contactSpinner != null && owner.contacts != null && owner.contacts.size() >= owner.contactSpinner.getSelectedItemPosition()) {
            // selectedContact is set before the request, so the response shows OTP details for
            // this contact and ItemSelectedListener compares later choices against it.
            owner.selectedContact = owner.contacts.get(owner.contactSpinner.getSelectedItemPosition());
            owner.showLoading();
            // The code is sessionId|contactCode|decodedLabel||, so "s1", "E" and "a%40b" give
            // "s1|E|a@b||".
            String code = TradeLoginHelper.userInfo.get("sessionId") + "|" + owner.selectedContact.code + "|" + Uri.decode(owner.selectedContact.label) + "||";
            TradeApi.sendResendOtp(new ResendResponseListener(
                    this),new ResendErrorListener(this), code);
        }
    }
}
