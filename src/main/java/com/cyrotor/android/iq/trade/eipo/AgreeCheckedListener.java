/*
 * Ties the disclaimer checkbox to the fragment's confirm button. Checking it enables the button
 * with black text, and unchecking disables it with gray text, so the button's colour follows its
 * enabled state on every change of the box.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.widget.CompoundButton;

import com.cyrotor.android.R;

class AgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final EipoSubscriptionFragment fragment;

    AgreeCheckedListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.confirmButton.setEnabled(true);
            fragment.confirmButton.setTextColor(fragment.getResources().getColor(R.color.black));
        } else {
            fragment.confirmButton.setEnabled(false);
            fragment.confirmButton.setTextColor(fragment.getResources().getColor(R.color.gray));
        }
    }
}
