/*
 * Routes refresh requests to the fragment on the thread that owns this handler: message 0 redraws
 * the quantity, message 1 the margin figures, and other codes are ignored.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.os.Handler;
import android.os.Message;

class SelectionRefreshHandler extends Handler {

    final EipoSubscriptionFragment fragment;

    SelectionRefreshHandler(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.refreshQuantity();
                break;
            case 1:
                fragment.refreshMarginDisplay();
                break;
        }
    }

}
