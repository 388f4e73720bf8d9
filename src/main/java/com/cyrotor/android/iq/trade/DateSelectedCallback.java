/*
 * Handles a pick in the date dialog by storing the option at that position as the selected date,
 * showing it and requesting history again.
 */
package com.cyrotor.android.iq.trade;

class DateSelectedCallback implements SelectionListener {
    final TradeHistoryFragment owner;

    DateSelectedCallback(TradeHistoryFragment f) {
        this.owner = f;
    }

    @Override
    public void onSelected(int position, String label) {
        // Only the position is used; the label argument is ignored.
        owner.selectedDate = owner.dateOptions[position];
        owner.tradeDateView.setText(owner.selectedDate);
        owner.performRequest();
    }
}
