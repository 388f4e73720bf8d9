/*
 * Handles a tap on one sort column header by updating the fragment's sort state, header arrows and
 * popup, then requesting the data again.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class SortHeaderClickListener implements View.OnClickListener {
    final SortableTradeFragment owner;
    private int columnId;

    public SortHeaderClickListener(final SortableTradeFragment owner, int id) {
        this.owner = owner;
        columnId = id;
    }

    @Override
    public void onClick(View v) {
        owner.previousColumn = owner.selectedColumn;
        owner.selectedColumn = columnId;
        // A different column takes its own stored field and order; tapping the same column again
        // flips the order, e.g. D becomes A, and stores it for that column.
        if (owner.selectedColumn != owner.previousColumn) {
            owner.sortField = owner.sortFieldByColumn.get(owner.selectedColumn);
            owner.sortOrder = owner.sortOrderByColumn.get(owner.selectedColumn);
        } else {
            owner.sortOrder = owner.sortOrder.equals("A") ? "D" : "A";
            owner.sortOrderByColumn.put(owner.selectedColumn, owner.sortOrder);
        }
        owner.refreshArrows(owner.selectedColumn, owner.previousColumn);
        // The popup and title are synced only when sortPopup exists.
        if (owner.sortPopup != null) {
            owner.sortPopup.setSortFieldOrder(owner.sortField, owner.sortOrder);
            owner.updateSortTitle();
        }
        owner.performRequest();
    }
}
