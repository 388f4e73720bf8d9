/*
 * Click handler for a row's cancel button; it holds that row's order and forwards it to the
 * adapter's onOrderCancel, so each row needs its own instance.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.iq.trade.order.OrderDetail;

class OrderCancelClickListener implements View.OnClickListener {
    final OrderStatusAdapter owner;
    final OrderDetail order;

    OrderCancelClickListener(final OrderStatusAdapter owner, final OrderDetail order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        owner.onOrderCancel(order);
    }
}
