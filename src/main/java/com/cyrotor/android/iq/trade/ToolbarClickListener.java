/*
 * Routes the toolbar buttons: refresh reloads the fragment, search opens the popup bar and sort
 * opens the sort popup of the current tab.
 */
package com.cyrotor.android.iq.trade;

import android.view.View;

import com.cyrotor.android.R;

class ToolbarClickListener implements View.OnClickListener{
	final TradeMainFragment fragment;
	ToolbarClickListener(TradeMainFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.refresh:
			fragment.refresh();
			break;
		case R.id.search:
			fragment.showPopupBar(true);

			break;
		case R.id.sort:
			// Tab indexes 1 to 3 map to order book, portfolio and history; on tab 0 the sort tap
			// does nothing.
			if (fragment.currentChildIndex == 1) {
				fragment.orderBookFragment.sortPopup.show();
			} else if (fragment.currentChildIndex == 2) {
				fragment.portfolioFragment.sortPopup.show();
			} else if (fragment.currentChildIndex == 3) {
				fragment.historyFragment.sortPopup.show();
			}
			break;
		}
	}
	
}
