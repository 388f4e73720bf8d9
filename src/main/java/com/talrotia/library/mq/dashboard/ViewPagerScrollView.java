/*
 * Scroll view that stops claiming a gesture once its summed horizontal travel since ACTION_DOWN
 * exceeds its vertical travel, which leaves horizontal swipes to child views; otherwise
 * MyScrollView decides.
 */
package com.talrotia.library.mq.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talrotia.library.components.MyScrollView;

public class ViewPagerScrollView extends MyScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
		}
			break;

		case MotionEvent.ACTION_MOVE:{
			final float curX = ev.getX();
			final float curY = ev.getY();

			// Travel is summed as absolute steps: two moves of (5, 2) give 10 against 4, so the
			// event is not intercepted.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;

			// mostly horizontal movement: leave the event to the child (e.g. a ViewPager)
			if (xDistance > yDistance)
				return false;
		}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
