/*
 * A ScrollView that pauses quote updates while touched or flinging and refreshes the screen
 * afterward, lets a PullToRefreshLayout pull only at the top, and reports each vertical offset to
 * its own listener. Touch drives CommonUtils.isNeedStopPushDataConditionsOne; fling sets
 * isNeedStopPushDataConditionsTwo, which computeVerticalScrollOffset clears once the offset stops
 * changing.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

/**
 * 控制scroll滚动后是否刷新行情
 * */
public class MyScrollView extends ScrollView {
	private PullToRefreshLayout swipe;
	private boolean fling = false;
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

    public void setSwipe(PullToRefreshLayout swipe){
        this.swipe = swipe;
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    switch(event.getAction()){
         case MotionEvent.ACTION_DOWN:
             CommonUtils.isNeedStopPushDataConditionsOne =true;
             // Pulling is allowed only when scrollY is 0, rechecked on every down and move.
             if (swipe != null) {
                 swipe.setPullable(getScrollY() == 0);
             }
             break;
         case MotionEvent.ACTION_MOVE:
             if (swipe != null) {
                 swipe.setPullable(getScrollY() == 0);
             }
             break;
         case MotionEvent.ACTION_CANCEL:
         // Cancel and release both clear the flag and refresh the screen.
         case MotionEvent.ACTION_UP:
             CommonUtils.isNeedStopPushDataConditionsOne =false;
             QuoteProcessor.refreshScreen();
             break;
     }
     return super.dispatchTouchEvent(event);
}
	@Override
	protected int computeVerticalScrollOffset() {
		// When a fling is running and the offset equals the one seen at the previous call, the
		// fling is treated as finished; e.g. offsets 300, 340, 340 end it on the third call.
		if (fling && scrollY == getScrollY()) {
			CommonUtils.isNeedStopPushDataConditionsTwo = false;
			QuoteProcessor.refreshScreen();
			fling = false;
		}
		scrollY = getScrollY();
		return super.computeVerticalScrollOffset();
	}
/**
 * The offset seen at the previous computeVerticalScrollOffset call, compared to detect the end of
 * a fling.
 */
float scrollY;
	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		// Only the first fling sets the flag; a fling while one is still running changes nothing.
		if (!fling) {
			fling = true;
			CommonUtils.isNeedStopPushDataConditionsTwo = true;
		}
	}
	
	private OnScrollListener listener;

	/**
	 * Holds a single listener; a new call replaces the old one, and null stops callbacks.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// The listener gets only the new vertical offset.
			listener.onScroll(t);
		}
	}
	
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
