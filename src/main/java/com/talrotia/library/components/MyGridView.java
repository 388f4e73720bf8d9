/*
 * A GridView that reports the full height of all its rows when measured, so a scrolling parent can
 * hold every row instead of the grid clipping them.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    
	     // Integer.MAX_VALUE >> 2 is about the largest size that fits MeasureSpec's size bits;
	     // with AT_MOST the grid reports the height all its rows need.
	     int expandSpec =MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                  MeasureSpec.AT_MOST);        //让系统计算自己的大小
	     super.onMeasure(widthMeasureSpec, expandSpec);
	   }

	}
