/*
 * A RadioGroup that closes the MenuNavigation popup when a touch passes through it while the popup
 * is showing.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.talrotia.library.mq.MenuNavigation;

public class MyRadioGroup extends RadioGroup {
	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (MenuNavigation.navigationPop != null && MenuNavigation.navigationPop.isShowing()) {
			MenuNavigation.dismiss();
		}
		// Returning false never intercepts, so the radio buttons still receive every touch.
		return  false;
	}

}
