/*
 * Opens the detail popup for a tapped status row, passing the remark that OrderStatusAdapter
 * stored as the clicked view's tag.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    final OrderStatusAdapter adapter;

    TagClickListener(OrderStatusAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        String remark = (String) v.getTag();
        adapter.actionListener.showDetailPop(remark);
    }
}
