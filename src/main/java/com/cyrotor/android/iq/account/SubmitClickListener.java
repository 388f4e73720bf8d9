/*
 * Submits the OTP typed into OtpDialog. It first clears any earlier inline error. Empty input only
 * switches the box to its error background. Other input restores the normal background, shows
 * loading and sends sessionId|otp|transactionId, for example "s1|123456|t9".
 */
package com.cyrotor.android.iq.account;

import android.content.Context;
import android.view.View;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;

class SubmitClickListener implements View.OnClickListener {
    final OtpDialog owner;
    /**
     * SecondLoginResponseListener reads string resources through this context.
     */
    final Context context;

    SubmitClickListener(OtpDialog owner,Context context){
        this.owner=owner;
        this.context=context;
    }

    @Override
    public void onClick(View v) {
        if (owner.errorView != null) {
            owner.errorView.setVisibility(View.GONE);
            owner.errorView.setText("");
        }
        if (owner.inputBox != null) {
            if(owner.inputBox.getText().length() > 0) {
                owner.inputBox.setBackgroundResource(R.drawable.edittext_bg);
                owner.showLoading();
                String code = TradeLoginHelper.userInfo.get(
                        "sessionId") + "|" + owner.inputBox.getText().toString() + "|" + owner.transactionId;
                TradeApi.sendSecondLogin(new SecondLoginResponseListener(
                        this), new SubmitErrorListener(
                        this), code);
            } else {
                owner.inputBox.setBackgroundResource(R.drawable.edittext_error_bg);
            }
        }
    }
}
