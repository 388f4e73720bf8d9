/*
 * Receives the margin picker's choice as message 0 holding a Bundle with itemIndex and itemValue,
 * stores both on the fragment and asks selectionRefreshHandler with message 1 to redraw the margin
 * figures. Other message codes are ignored.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MarginRatioSelectHandler extends Handler {

    final EipoSubscriptionFragment fragment;

    MarginRatioSelectHandler(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Bundle b = (Bundle) msg.obj;
            fragment.selectedMarginIndex = b.getInt("itemIndex");
            fragment.selectedMarginText = b.getString("itemValue");
            fragment.selectionRefreshHandler.sendEmptyMessage(1);
        }
    }
}
