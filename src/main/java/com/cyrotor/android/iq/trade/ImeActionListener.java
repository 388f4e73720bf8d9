/*
 * Moves focus on BidAskTicketFragment in answer to action ids from the order keyboard. Which field
 * gets focus depends on the layout and the current order type.
 */
package com.cyrotor.android.iq.trade;

class ImeActionListener implements OrderKeyboardListener {
    final BidAskTicketFragment fragment;

    ImeActionListener(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int imeActionId, boolean isStockCodeLayout) {
        if (isStockCodeLayout) {
            if (imeActionId == 3) {
                fragment.stockCodeEdit.clearFocus();
            }
        } else {
            // The ask order type has no price step, so action 3 goes straight to quantity and
            // action 1 is ignored.
            if (fragment.isAskCurrentOrderType()) {
                if (imeActionId == 3) {
                    fragment.qtyEdit.requestFocus();
                }
            } else {
                if (imeActionId == 3) {
                    fragment.priceEdit.requestFocus();
                } else if (imeActionId == 1) {
                    fragment.qtyEdit.requestFocus();
                }
            }
        }
    }
}
