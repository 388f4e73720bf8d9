/*
 * ListView meant to sit inside a horizontal pager and a PullToRefreshLayout. Touches set and clear
 * the finger-down flag in CommonUtils as the pager does. Its own scroll listener sets
 * isNeedStopPushDataConditionsTwo while scrolling or flinging, and clears it with a screen refresh
 * when idle. dispatchTouchEvent lets the outer layout pull only while the list sits at its top.
 * onInterceptTouchEvent declines gestures that have moved more horizontally than vertically.
 */
package com.talrotia.library.components.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

public class ViewPagerListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Total absolute travel on each axis since the last ACTION_DOWN, plus the last seen
	 * coordinates.
	 */
	private float xDistance, yDistance, xLast, yLast;
	private PullToRefreshLayout swipe;

	public ViewPagerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public ViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public ViewPagerListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			CommonUtils.isNeedStopPushDataConditionsOne = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			CommonUtils.isNeedStopPushDataConditionsOne = false;
			QuoteProcessor.refreshScreen();
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			CommonUtils.isNeedStopPushDataConditionsOne = false;
			QuoteProcessor.refreshScreen();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Sums path length, not net displacement; e.g. moves of 12 px across and 5 px down
			// leave xDistance 12 above yDistance 5, so the list declines to intercept.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// Horizontal drags are left to the parent pager
			if (xDistance > yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				CommonUtils.isNeedStopPushDataConditionsTwo = false;
				QuoteProcessor.refreshScreen();
				//当不滚动时
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				//滚动时
				CommonUtils.isNeedStopPushDataConditionsTwo = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				//是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
				CommonUtils.isNeedStopPushDataConditionsTwo = true;
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void setSwipe(PullToRefreshLayout swipe) {
		this.swipe = swipe;
	}

	/**
	 * True when the first row is at or below the top edge, or when the list has no children; any
	 * later first position gives false.
	 */
	public boolean isTop() {
		if (getFirstVisiblePosition() == 0) {
			final View topChildView = getChildAt(0);
			return topChildView == null || topChildView.getTop() >= 0;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipe != null) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					swipe.setPullable(isTop());
					break;
				case MotionEvent.ACTION_MOVE:
					// Re-checked on every move, so pulling becomes possible once the list has been
					// scrolled back to its top.
					swipe.setPullable(isTop());
					break;
				case MotionEvent.ACTION_UP:
					// Pulling is restored on release so the next gesture starts unblocked; with no
					// swipe set, this whole block is skipped.
					swipe.setPullable(true);
					break;
				default:
					break;
			}
		}
		try{
			return super.dispatchTouchEvent(ev);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
