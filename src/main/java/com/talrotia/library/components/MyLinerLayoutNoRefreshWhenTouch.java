/*
 * A LinearLayout that raises the shared CommonUtils.isNeedStopPushDataConditionsOne flag while a
 * finger is down on it and clears it when the touch ends, asking QuoteProcessor to refresh the
 * screen on a normal release.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

public class MyLinerLayoutNoRefreshWhenTouch extends LinearLayout {

	public MyLinerLayoutNoRefreshWhenTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyLinerLayoutNoRefreshWhenTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinerLayoutNoRefreshWhenTouch(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The exact action code is compared, so multi-touch actions such as ACTION_POINTER_DOWN
		// leave the flag alone.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			CommonUtils.isNeedStopPushDataConditionsOne = true;
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
        	CommonUtils.isNeedStopPushDataConditionsOne = false;
        	QuoteProcessor.refreshScreen();
        }else if(ev.getAction() == MotionEvent.ACTION_CANCEL){
        	CommonUtils.isNeedStopPushDataConditionsOne = false;
        }
		// The flag handling never consumes the event; the LinearLayout result is returned
		// unchanged.
		return super.onTouchEvent(ev);
	}
}
