/*
 * Holds one sort row's title and radio views, cached in the row's tag.
 */
package com.talrotia.library.components;

import android.widget.ImageView;

class SortFieldViewHolder {
    final SortFieldAdapter adapter;
    SortFieldViewHolder(SortFieldAdapter adapter){
        this.adapter = adapter;
    }
    TransTextView title;
    ImageView radioBtn;
}
