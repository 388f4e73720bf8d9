/*
 * Drives the OtpDialog's resend link during a cooldown. Each tick shows the remaining whole
 * seconds in grey and disables clicks. The finish restores the resend text in black and makes it
 * clickable again.
 */
package com.cyrotor.android.iq.account;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;

import com.cyrotor.android.R;

class ResendCountDownTimer extends CountDownTimer{
    final OtpDialog owner;
    ResendCountDownTimer(OtpDialog owner,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner=owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.resendView.setText(Html.fromHtml(owner.getContext().getString(R.string.FA_resend_count,
                String.valueOf((int) (millisUntilFinished / 1000)))));
        owner.resendView.setClickable(false);
        owner.resendView.setTextColor(Color.GRAY);
    }

    @Override
    public void onFinish() {
        owner.resendView.setText(Html.fromHtml(owner.getContext().getString(R.string.FA_resend)));
        owner.resendView.setClickable(true);
        owner.resendView.setTextColor(Color.BLACK);
    }
}
