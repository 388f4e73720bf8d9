package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;

import com.talrotia.library.components.viewpager.MyViewPagerNoRefreshWhenTouch;

/**
 * Pager whose height its page sets (the A-share quota pages size it to their content); touches
 * pause quote pushes like the other pagers.
 */
public class CustomViewPager extends MyViewPagerNoRefreshWhenTouch {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
