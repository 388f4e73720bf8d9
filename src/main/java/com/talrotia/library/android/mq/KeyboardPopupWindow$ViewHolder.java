package com.talrotia.library.android.mq;

import android.widget.ImageView;

import com.talrotia.library.components.TransTextView;

/**
 * Cached row views for MyAdapter, stored as the row tag so findViewById runs only when a row is
 * first inflated.
 */
class KeyboardPopupWindow$ViewHolder {
    ImageView add_icon;
    TransTextView code;
    final KeyboardPopupWindow keyboardPopupWindow;
    TransTextView name;
    TransTextView num;

    KeyboardPopupWindow$ViewHolder(KeyboardPopupWindow keyboardPopupWindow) {
        this.keyboardPopupWindow = keyboardPopupWindow;
    }
}
