package com.talrotia.library.android.mq;

/**
 * Callbacks from KeyboardPopupWindow. onChange carries one string value.
 */
public interface KeyboardPopupWindow$OnChangeListener {
    void onChange(String str);

    void onDismiss();
}
