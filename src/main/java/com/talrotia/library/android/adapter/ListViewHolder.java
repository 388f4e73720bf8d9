/*
 * Groups five package-private TransTextView fields; it has no methods or logic.
 */
package com.talrotia.library.android.adapter;

import com.talrotia.library.components.TransTextView;

class ListViewHolder {
    TransTextView date;
    TransTextView dq;
    TransTextView aqdiff;
    TransTextView noQuota;
    TransTextView ofTotal;
}
