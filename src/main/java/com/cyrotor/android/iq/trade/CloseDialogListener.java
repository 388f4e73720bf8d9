/*
 * Click handler that dismisses the owning fragment's popDialog, which must already exist when the
 * click arrives.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final TradeStatusFragment owner;

    CloseDialogListener(final TradeStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popDialog.dismiss();
    }
}
