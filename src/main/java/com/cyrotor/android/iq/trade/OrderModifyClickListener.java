/*
 * Click handler for a row's modify button; it keeps that row's order and passes it to the
 * adapter's onOrderModify when tapped.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.iq.trade.order.OrderDetail;

class OrderModifyClickListener implements View.OnClickListener {
    final OrderStatusAdapter owner;
    final OrderDetail order;

    OrderModifyClickListener(final OrderStatusAdapter owner, final OrderDetail order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        owner.onOrderModify(order);
    }
}
