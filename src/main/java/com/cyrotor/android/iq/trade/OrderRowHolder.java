/*
 * View holder for one order row of OrderStatusAdapter: it keeps the row's container, icon, text
 * fields and its modify and cancel buttons together, so the adapter can fill a row through these
 * fields instead of searching its views each time.
 */
package com.cyrotor.android.iq.trade;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

class OrderRowHolder {
    final OrderStatusAdapter owner;
    LinearLayout container;
    ImageView icon;
    TextView title;
    TransTextView amount;
    TransTextView orderType;
    TransTextView stockCode;
    TransTextView price;
    TransTextView refNo;
    TransTextView status;
    TransTextView tradeType;
    TransTextView statusDate;
    TransTextView validDate;
    TransTextView modifyButton;
    TransTextView cancelButton;

    OrderRowHolder(final OrderStatusAdapter owner) {
        this.owner = owner;
    }
}
