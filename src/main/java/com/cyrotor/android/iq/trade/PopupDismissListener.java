/*
 * Resets a TradeBidAskTicket when its popup closes and marks it for a first load again.
 */
package com.cyrotor.android.iq.trade;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TradeBidAskTicket owner;

    PopupDismissListener(TradeBidAskTicket owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        // removeRequest is handed these same lists, so it must run before they are cleared.
        owner.removeRequest(owner.stockCodes, owner.stockFields);
        owner.stockCodes.clear();
        owner.stockFields.clear();
        owner.orderData.clear();
        owner.firstLoad = true;
    }
}
