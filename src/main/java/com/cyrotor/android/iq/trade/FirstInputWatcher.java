/*
 * Text watcher that sets the fragment's isQtyEdited flag the first time the watched text is
 * something other than empty or "0".
 */
package com.cyrotor.android.iq.trade;

import android.text.Editable;
import android.text.TextWatcher;

class FirstInputWatcher implements TextWatcher {
    final BidAskTicketFragment fragment;

    FirstInputWatcher(BidAskTicketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing is recorded once the quantity is already positive, or while the fragment's
        // stockCode does not pass isStockCodeMatch.
        if (fragment.getQtyValue() > 0 || !fragment.isStockCodeMatch(fragment.stockCode))
            return;

        // The flag is only set here and never cleared: typing "0" leaves it false, and "5" sets
        // it.
        if (!fragment.isQtyEdited) {
            if (!"0".equals(s.toString()) && !"".equals(s.toString())) {
                fragment.isQtyEdited = true;
            }
        }

        if (fragment.getQtyValue() == 0 && !"".equals(s.toString())) {
            if ("0".equals(s.toString())) {
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
}
