/*
 * Caches one history row's text views so getView can rebind a recycled row without new
 * findViewById calls; the adapter reference is stored but not read here.
 */
package com.cyrotor.android.iq.trade;

import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

class TradeHistoryViewHolder {
    final TradeHistoryAdapter adapter;
    TransTextView exePrice;
    TransTextView exeTime;
    TransTextView orderDate;
    TransTextView orderInfo;
    TransTextView orderNo;
    TransTextView orderTime;
    TextView stockName;
    TransTextView stockCode;

    TradeHistoryViewHolder(TradeHistoryAdapter f) {
        this.adapter = f;
    }
}
