/*
 * Handles a Volley error for the OTP submit request. It hides the OtpDialog's loading and the
 * global loading dialog and shows the network error message. When a login view callback is
 * registered, it also calls enableWhenLoginFailed(1).
 */
package com.cyrotor.android.iq.account;

import com.cyrotor.android.R;
import com.cyrotor.android.iq.LoginDialogManager;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubmitErrorListener implements Response.ErrorListener{
    final SubmitClickListener owner;

    SubmitErrorListener(SubmitClickListener owner){
        this.owner=owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.owner.hideLoading();
        MainHelper.dismissLoadingDialog();
        new TradeMsgDialog(0).showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        if (LoginDialogManager.getLoginViewsCallback() != null) {
            LoginDialogManager.getLoginViewsCallback().enableWhenLoginFailed(1);
        }
    }
}
