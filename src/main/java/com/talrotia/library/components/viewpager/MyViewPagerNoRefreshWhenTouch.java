/*
 * ViewPager that tracks a finger on the shared CommonUtils.isNeedStopPushDataConditionsOne flag.
 * It sets the flag on ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL, which also call
 * QuoteProcessor.refreshScreen. Move events change nothing, and paging is left to ViewPager.
 */
package com.talrotia.library.components.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

public class MyViewPagerNoRefreshWhenTouch extends ViewPager {

	public MyViewPagerNoRefreshWhenTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyViewPagerNoRefreshWhenTouch(Context context) {
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			CommonUtils.isNeedStopPushDataConditionsOne=true;
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			CommonUtils.isNeedStopPushDataConditionsOne=false;
			QuoteProcessor.refreshScreen();
		}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
			CommonUtils.isNeedStopPushDataConditionsOne=false;
			QuoteProcessor.refreshScreen();
		}
		return super.onTouchEvent(event);
	}

}
