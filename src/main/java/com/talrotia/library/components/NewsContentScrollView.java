/*
 * A ScrollView that lets the default handler scroll but reports every touch event as consumed.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NewsContentScrollView extends ScrollView
{

	public NewsContentScrollView(Context context)
	{
		super(context);

	}
	
	public NewsContentScrollView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NewsContentScrollView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		
		// Returning true even when ScrollView did not handle the event keeps the whole gesture
		// here, so parents' onTouchEvent never receives it.
		return true;
	}

	
}
