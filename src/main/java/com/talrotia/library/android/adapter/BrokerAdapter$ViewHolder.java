package com.talrotia.library.android.adapter;

import android.widget.TextView;

/**
 * Caches the name view of one recycled broker row.
 */
class BrokerAdapter$ViewHolder {
    TextView tv;

    BrokerAdapter$ViewHolder() {
    }
}
