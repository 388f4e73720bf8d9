/*
 * Confirm-button handler for QuantityPicker: it sends the selected string and its index as
 * "itemValue" and "itemIndex" in a Bundle with what 0 through the picker's handler, then closes
 * the popup.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final QuantityPicker picker;

    ConfirmClickListener(QuantityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        Bundle data = new Bundle();
        data.putString("itemValue", picker.items.get(picker.currentIndex));
        data.putInt("itemIndex", picker.currentIndex);

        picker.sendResult(0, data);
        picker.dismiss();
    }
}
