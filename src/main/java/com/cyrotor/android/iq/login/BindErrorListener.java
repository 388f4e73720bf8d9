/*
 * Handles a network failure of the bind-check request. It hides the loading dialog and shows a new
 * TradeMsgDialog with the network error text. Closing that dialog runs BindErrorDismissListener,
 * which leaves the login flow.
 */
package com.cyrotor.android.iq.login;

import com.cyrotor.android.R;
import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class BindErrorListener implements Response.ErrorListener {

    final BindStatusListener bindStatusListener;

    BindErrorListener(BindStatusListener bindStatusListener) {
        this.bindStatusListener = bindStatusListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MainHelper.dismissLoadingDialog();
        TradeMsgDialog tradeMsgDialog = new TradeMsgDialog(0);
        tradeMsgDialog.showMsg(AuxiliaryUtil.getString(R.string.com_talrotia_net_error));
        tradeMsgDialog.setOnDismissListener(new BindErrorDismissListener(this));
    }
}
