/*
 * Toggles the margin ratio picker on click, first hiding the quantity picker so only one list is
 * open at a time. Nothing happens when there are no margin ratio labels. The picker is built on
 * first use, and its choices come back through marginSelectHandler.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

class MarginPickerToggleListener implements View.OnClickListener {

    final EipoSubscriptionFragment fragment;

    MarginPickerToggleListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.quantityPicker != null && fragment.quantityPicker.isShowing()) {
            fragment.quantityPicker.hide();
        }
        if (fragment.marginRatioLabels != null && fragment.marginRatioLabels.size() > 0) {
            if (fragment.marginPicker != null) {
                if (fragment.marginPicker.isShowing()) {
                    fragment.marginPicker.hide();
                } else {
                    // The labels are handed over again on every show, so a changed label list
                    // appears the next time the picker opens.
                    fragment.marginPicker.setItems(fragment.marginRatioLabels);
                    fragment.marginPicker.show();
                }
            } else {
                if (fragment.marginPicker == null) {
                    // The margin picker is created on the first click. It takes the labels,
                    // transLimits, the maximum loan size and marginSelectHandler.
                    fragment.marginPicker = new QuantityPicker(fragment.getActivity(),
                            fragment.subLinearLayout, fragment.marginRatioLabels, fragment.transLimits,
                            fragment.stockInfo.getBankAccount(), fragment.marginSelectHandler);
                }
                fragment.marginPicker.show();
            }
        }
    }
}
