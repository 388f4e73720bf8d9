package com.cyrotor.android.iq.trade;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

/**
 * Holds the views of one order row. Only owner is set here; the adapter assigns the view fields.
 */
class OrderRowHolder {
    final OrderStatusAdapter owner;
    LinearLayout container;
    ImageView icon;
    TextView title;
    TransTextView text1;
    TransTextView text2;
    TransTextView text3;
    TransTextView text4;
    TransTextView text5;
    TransTextView text6;
    TransTextView text7;
    TransTextView text8;
    TransTextView text9;
    TransTextView text10;
    TransTextView text11;

    OrderRowHolder(final OrderStatusAdapter owner) {
        this.owner = owner;
    }
}
