/*
 * Holds a section header's three text views, kept as the header view's tag by
 * BrokerStockListAdapter.getSectionHeaderView.
 */
package com.talrotia.library.mq.broker;

import com.talrotia.library.components.TransTextView;

class BrokerStockHeaderViewHolder {
    final BrokerStockListAdapter adapter;
    TransTextView top, fundflow, avgprice;

    BrokerStockHeaderViewHolder(BrokerStockListAdapter adapter) {
        this.adapter = adapter;
    }
}
