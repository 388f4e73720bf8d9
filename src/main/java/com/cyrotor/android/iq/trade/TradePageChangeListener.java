/*
 * Keeps the toolbar in step with the visible trade tab and forwards each page selection to
 * changeMenu. It also corrects a selection event fired right after initPages, or one overridden by
 * a pending jump position.
 */
package com.cyrotor.android.iq.trade;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.utils.MainHelper;

class TradePageChangeListener implements OnPageChangeListener {
	final TradeMainFragment fragment;
	TradePageChangeListener(TradeMainFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		// This runs on every scroll callback, so the page's onResume can run many times during one
		// swipe.
		fragment.pages.get(index).onResume();
	}

	@Override
	public void onPageSelected(int index) {
		// On the place-order tab, sort is hidden and refresh shows only for RT or DL quote types;
		// on other tabs both are shown.
		if (index == 0) {
			TradeMainFragment.sortButton.setVisibility(View.GONE);
			if(ConfigurationUtils.isHkQuoteTypeRT() || ConfigurationUtils.isHkQuoteTypeDL()){
				fragment.refresh.setVisibility(View.VISIBLE);
			} else {
				fragment.refresh.setVisibility(View.GONE);
			}
		} else {
			TradeMainFragment.sortButton.setVisibility(View.VISIBLE);
			fragment.refresh.setVisibility(View.VISIBLE);
		}

		//when pager view is inited,
		//return the correct start page
		if(fragment.awaitingInitialPage 
				&& (System.currentTimeMillis() - fragment.pageInitTime < 50) 
				&& index != fragment.pendingIndex){
			fragment.awaitingInitialPage = false;
			index = fragment.pendingIndex;
		}
		// A pending jump position takes precedence over the selected index.
		if(MainHelper.getmJumpPosition()!=-1){
			fragment.changeMenu(MainHelper.getmJumpPosition());
		}else{
			fragment.changeMenu(index);
		}
	}
}
