package com.cyrotor.android.iq.trade.eipo;

import com.cyrotor.android.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.external.TradeMsgDialog.ConfirmListener;

/**
 * Confirm-dialog callback that leaves the subscription screen for the status screen.
 */
class SwitchToStatusListener implements ConfirmListener {

    final EipoSubscriptionFragment fragment;

    SwitchToStatusListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void doConfirm() {
        EipoListFragment statusFragment = new EipoListFragment();
        // A fresh list fragment is built on every confirm and placed in the parent fragment's
        // eipo_main_frame container.
        CommonUtils.switchFragment(fragment.getParentFragment(), R.id.eipo_main_frame, statusFragment);
    }
}
