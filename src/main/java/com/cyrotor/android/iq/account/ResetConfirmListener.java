/*
 * Validates the reset form when confirm is pressed. If every field is filled, it sends the
 * encrypted request and shows a loading dialog, which ResetPasswordResponseListener closes when
 * the reply arrives.
 */
package com.cyrotor.android.iq.account;

import android.view.View;

import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.external.utils.MainHelper;

class ResetConfirmListener implements View.OnClickListener {
    final ResetPasswordDialog dialog;

    ResetConfirmListener(ResetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When validation fails nothing is sent, and the empty fields have already been
        // highlighted.
        if (dialog.validateInputs()) {
            // build request data
            String requestData = dialog.buildRequestData();
            MainHelper.showLoadingDialog();
            // send reset password api and register listener
            TradeApi.sendForgetPassword(new ResetPasswordResponseListener(this),
                    new BindErrorListener(this), requestData);
        }
    }
}
