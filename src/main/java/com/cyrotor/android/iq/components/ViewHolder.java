/*
 * Holds a spinner row's looked-up child views so SpinnerAdapter can rebind recycled rows without
 * finding them again.
 */
package com.cyrotor.android.iq.components;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    final SpinnerAdapter owner;
    LinearLayout layout;
    TextView textView;
    ImageView tick;

    ViewHolder(SpinnerAdapter adapter) {
        this.owner = adapter;
    }
}
