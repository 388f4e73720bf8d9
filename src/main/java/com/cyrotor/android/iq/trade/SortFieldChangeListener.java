/*
 * Receives the field and order chosen in the sort popup, applies them to the fragment, then issues
 * a new request; an empty or null field is ignored, so nothing changes.
 */
package com.cyrotor.android.iq.trade;

import android.text.TextUtils;

import com.talrotia.library.components.SortByFieldPopupWindow;

class SortFieldChangeListener implements SortByFieldPopupWindow.OnSortFieldChangeListener {
    final SortableTradeFragment owner;

    SortFieldChangeListener(final SortableTradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void changeSortField(String field, String order) {
        if (TextUtils.isEmpty(field))
            return;
        owner.applySortField(field, order);
        owner.performRequest();
    }
}
