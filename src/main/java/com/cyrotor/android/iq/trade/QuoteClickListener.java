/*
 * Opens the order popup for the selected holding, using the price shown in whichever quote box was
 * tapped and a side that depends on that box.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;

class QuoteClickListener implements View.OnClickListener{
	final PortfolioAdapter adapter;
	QuoteClickListener(PortfolioAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		CharSequence price = "";
		// The nominal and bid boxes send side "B"; the ask box, or any other view id, keeps side
		// "S". Any other id also sends an empty price.
		String side = "S";
		switch(v.getId()){
		case R.id.nominal_ll:
			price = adapter.selectedHolder.costText.getText();
			side = "B";
			break;
		case R.id.bid_ll:
			price = adapter.selectedHolder.marketText.getText();
			side = "B";
			break;
		case R.id.ask_ll:
			price = adapter.selectedHolder.quantityText.getText();
			break;
		}
		adapter.fragment.openOrderPopup(adapter.selectedStruct, price.toString(), false, side);
	}
}
