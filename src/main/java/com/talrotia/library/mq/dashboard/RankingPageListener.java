/*
 * Forwards page changes from the ranking pager to DashBoardRankingSsFM, and pauses pushed quote
 * updates while the user swipes.
 */
package com.talrotia.library.mq.dashboard;

import android.support.v4.view.ViewPager;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

class RankingPageListener implements ViewPager.OnPageChangeListener {
	final DashBoardRankingSsFM fragment;
	RankingPageListener(DashBoardRankingSsFM fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.pagerStrip.setCurrentItem(position);
		
		// This cancels the old request and loads the newly selected tab.
		fragment.setSection(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// 0, 1 and 2 are ViewPager's idle, dragging and settling states. The stop flag is raised
		// for dragging and settling, and cleared with a screen refresh once the pager is idle
		// again.
		if (state == 0){
    		CommonUtils.isNeedStopPushDataConditionsTwo=false;
    		QuoteProcessor.refreshScreen();
    	}else if(state==1){
    		CommonUtils.isNeedStopPushDataConditionsTwo=true;

    	}else if(state==2){
    		CommonUtils.isNeedStopPushDataConditionsTwo= true;
    	}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
}
