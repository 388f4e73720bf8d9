/*
 * Toggles the quantity picker on click, first hiding the margin picker so the two never show
 * together. The picker is created on the first click even when quantityList is empty, but it is
 * only shown when the list has entries.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

class QuantityPickerToggleListener implements View.OnClickListener {

    final EipoSubscriptionFragment fragment;

    QuantityPickerToggleListener(EipoSubscriptionFragment eipoSubscriptionFragment) {
        this.fragment = eipoSubscriptionFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.marginPicker != null && fragment.marginPicker.isShowing()) {
            fragment.marginPicker.hide();
        }
        if (fragment.quantityPicker != null) {
            if (fragment.quantityPicker.isShowing()) {
                fragment.quantityPicker.hide();
            } else {
                // setItems is called before the size check, so the picker gets the current list
                // even when it then stays hidden.
                fragment.quantityPicker.setItems(fragment.quantityList);
                if (fragment.quantityList != null && fragment.quantityList.size() > 0) {
                    fragment.quantityPicker.show();
                }
            }
        } else {
            if (fragment.quantityPicker == null) {
                // The quantity picker is created on the first click, with no transaction limits
                // and quantitySelectHandler as its handler.
                fragment.quantityPicker = new QuantityPicker(fragment.getActivity(),
                        fragment.subLinearLayout, fragment.quantityList, null,
                        fragment.stockInfo.getBankAccount(), fragment.quantitySelectHandler);
            }
            if (fragment.quantityList != null && fragment.quantityList.size() > 0) {
                fragment.quantityPicker.show();
            }
        }
    }
}
