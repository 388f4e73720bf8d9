/*
 * Tracks wheel scrolling for QuantityPicker. It raises the scrolling flag on start; on finish it
 * stores the wheel's current item as the picker's index and sends the same "itemValue"/"itemIndex"
 * Bundle as the confirm button, without closing the popup.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;

import com.cyrotor.android.iq.trade.eipo.wheelkeyboard.OnWheelScrollListener;
import com.cyrotor.android.iq.trade.eipo.wheelkeyboard.WheelView;

class QuantityWheelListener implements OnWheelScrollListener {
    final QuantityPicker picker;

    QuantityWheelListener(QuantityPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        picker.scrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        picker.scrolling = false;
        picker.currentIndex = wheel.getCurrentItem();

        Bundle data = new Bundle();
        data.putString("itemValue", picker.items.get(picker.currentIndex));
        data.putInt("itemIndex", picker.currentIndex);
        picker.sendResult(0, data);
    }
}
