/*
 * On confirmation, starts the logout through MainHelper and then clears the static
 * TradeHelper.msgDialog reference.
 */
package com.cyrotor.android.iq.trade;

import com.talrotia.library.external.TradeMsgDialog;
import com.talrotia.library.external.utils.MainHelper;

final class LogoutDialogListener implements TradeMsgDialog.ConfirmListener {
    @Override
    public void doConfirm() {
        MainHelper.goToLogout();
        TradeHelper.msgDialog = null;
    }
}
