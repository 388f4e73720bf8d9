/*
 * Click handler that fills the ticket from the nominal price view the way the bid and ask fill
 * handlers use their quotes: the price is copied and the quantity comes from roundUpToLot(0, board
 * lot).
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class NominalFillListener implements View.OnClickListener {
    final BidAskTicketFragment fragment;

    NominalFillListener(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // In the ask order type only the quantity is set, then the handler returns before
        // updateFocusedSelection.
        if (fragment.isAskCurrentOrderType()) {
            int value = 0;
            value = TradeHelper.roundUpToLot(value,
                    fragment.stockInfo.getBoardLot());
            fragment.qtyEdit.setText(fragment.qtyFormat.format(value));
            return;
        }
        // With no nominal text, only updateFocusedSelection runs.
        if (!fragment.nominalView.getText().equals("")) {
            fragment.priceEdit.setText(fragment.nominalView.getText());
            int value = 0;
            value = TradeHelper.roundUpToLot(value,
                    fragment.stockInfo.getBoardLot());
            fragment.qtyEdit.setText(fragment.qtyFormat.format(value));
        }
        fragment.updateFocusedSelection();
    }
}
