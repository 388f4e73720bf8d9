/*
 * Carries one order from a confirmation dialog to its fragment, so confirming cancels exactly the
 * order captured when this listener was built.
 */
package com.cyrotor.android.iq.trade;

import com.cyrotor.android.iq.trade.order.OrderDetail;
import com.talrotia.library.external.TradeMsgDialog;

class CancelOrderConfirmListener implements TradeMsgDialog.ConfirmListener {
    final TradeStatusFragment owner;
    final OrderDetail order;

    CancelOrderConfirmListener(final TradeStatusFragment owner, final OrderDetail order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void doConfirm() {
        owner.cancelOrder(order);
    }
}
