/*
 * A ListView that reports the full height of all its rows when measured and holds
 * CommonUtils.isNeedStopPushDataConditionsOne up from finger down until release or cancel, each
 * end of the touch asking QuoteProcessor to refresh the screen.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

public class MyListView extends ListView {
	
	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 fits MeasureSpec's size bits; AT_MOST lets the list report the
        // full height of every row.
        int expandSpec =MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);        //让系统计算自己的大小
        super.onMeasure(widthMeasureSpec, expandSpec);


    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	CommonUtils.isNeedStopPushDataConditionsOne = true;
            break;
        case MotionEvent.ACTION_UP:
        	CommonUtils.isNeedStopPushDataConditionsOne = false;
        	QuoteProcessor.refreshScreen();
            break;
        // Unlike the layout variant, a cancel here also refreshes the screen.
        case MotionEvent.ACTION_CANCEL:
        	CommonUtils.isNeedStopPushDataConditionsOne = false;
        	QuoteProcessor.refreshScreen();
            break;
        default:
            break;
         }
		return super.dispatchTouchEvent(ev);
	}
}
