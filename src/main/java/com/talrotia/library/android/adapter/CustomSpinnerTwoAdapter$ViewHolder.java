package com.talrotia.library.android.adapter;

import android.widget.ImageView;

import com.talrotia.library.components.TransTextView;

/**
 * Caches the text view and tick image of one spinner row.
 */
class CustomSpinnerTwoAdapter$ViewHolder {
    TransTextView itemTextView;
    ImageView selected;
}
