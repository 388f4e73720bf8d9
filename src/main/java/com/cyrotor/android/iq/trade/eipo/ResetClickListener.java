/*
 * Reset button: when margin is enabled, it returns the margin picker to its default and clears the
 * margin fields, then sets the quantity selection back to the first entry and refreshes the amount
 * and quote.
 */
package com.cyrotor.android.iq.trade.eipo;

import android.view.View;

class ResetClickListener implements View.OnClickListener{
	final EipoSubscriptionFragment owner;
	ResetClickListener(EipoSubscriptionFragment owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		
		if (owner.marginEnabled){
			if(owner.marginPicker!=null) {
				owner.marginPicker.setCurrentIndex(owner.defaultMarginIndex);
			}
			owner.resetMarginFields();
		}
		
		owner.selectedQuantityIndex = 0;
		if(owner.quantityPicker!=null) {
			owner.quantityPicker.setCurrentIndex(owner.defaultQuantityIndex);
		}
		owner.refreshQuantity();
	}
}
