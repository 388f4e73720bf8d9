/*
 * Click handler that copies the ask quote shown on BidAskTicketFragment into priceEdit and resets
 * qtyEdit to the qtyFormat text of TradeHelper.roundUpToLot(0, board lot).
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class AskFillListener implements View.OnClickListener {
    final BidAskTicketFragment fragment;

    AskFillListener(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // For the ask order type only the quantity is reset, and the early return skips the price
        // copy and updateFocusedSelection.
        if (fragment.isAskCurrentOrderType()) {
            int value = 0;
            value = TradeHelper.roundUpToLot(value,
                    fragment.stockInfo.getBoardLot());
            fragment.qtyEdit.setText(fragment.qtyFormat.format(value));
            return;
        }
        if (!fragment.askPriceView.getText().equals("")) {
            fragment.priceEdit.setText(fragment.askPriceView.getText());
            int value = 0;
            value = TradeHelper.roundUpToLot(value,
                    fragment.stockInfo.getBoardLot());
            fragment.qtyEdit.setText(fragment.qtyFormat.format(value));
        }
        fragment.updateFocusedSelection();
    }
}
