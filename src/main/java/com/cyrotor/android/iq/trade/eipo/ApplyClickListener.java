/*
 * Handles a tap on an item's apply action. It shows a loading dialog, then sends an IPO details
 * request with the session id, the item's broker code, "HK" and the item's status, and routes the
 * reply and errors to the two listeners below.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

import com.cyrotor.android.iq.login.TradeLoginHelper;
import com.cyrotor.android.iq.trade.TradeApi;
import com.talrotia.library.external.TradeMsgDialog;

class ApplyClickListener implements View.OnClickListener
{
    final EipoSubAdapter owner;
    final IpoOrder item;

    ApplyClickListener(EipoSubAdapter owner, IpoOrder item)
    {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View view)
    {
        // The dialog is stored on the adapter so that ApplyResponseListener can dismiss it through
        // owner.loadingDialog.
        this.owner.loadingDialog = new TradeMsgDialog(TradeMsgDialog.LOADING);
        this.owner.loadingDialog.show();
        TradeApi.sendIpoDetails(new ApplyResponseListener(this), new ApplyErrorListener(this),
                TradeLoginHelper.userInfo.get("sessionId"),
                this.item.getBrokerCode(), "HK",
                this.item.getStatus());
    }
}
