/*
 * Caches the views of one list row; BrokerStockListAdapter.getItemView looks them up once per
 * inflated row and keeps the holder as that row's tag.
 */
package com.talrotia.library.mq.broker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.components.TransTextView;

class BrokerStockViewHolder {
    final BrokerStockListAdapter adapter;
    ImageView from;
    TransTextView name, fundflow, avgprice, rate_buy_value, rate_sell_value, nodata;
    LinearLayout rate_bar, rate_bar2;
    View rate_buy, rate_sell;

    BrokerStockViewHolder(BrokerStockListAdapter adapter) {
        this.adapter = adapter;
    }
}
