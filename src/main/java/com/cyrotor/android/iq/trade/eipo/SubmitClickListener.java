/*
 * Sends no request itself: a click on submit only opens the fragment's confirmation dialog.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final EipoSubscriptionFragment fragment;

    SubmitClickListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showConfirmDialog();
    }
}
