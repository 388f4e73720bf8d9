/*
 * Rebuilds one ImageView dot per adapter page each time a pager is attached. A page-change
 * listener on that pager resets every dot's image on each selection. Attaching a new pager first
 * detaches the old listener, so only the latest pager drives the dots.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;

/**
 * Row of dots under a ViewPager, one per page, the current page's dot filled.
 */
public class CircleIndicator extends LinearLayout {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageListener;

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager pager) {
		// Without this, the earlier pager would keep calling select on the rebuilt dots.
		if (viewPager != null && pageListener != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = pager;
		removeAllViews();
		// The page count is read only here, so later adapter changes need another setViewPager
		// call.
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		// Each dot is 8dp square with half that as the margin on each side. For example, density 2
		// gives 16px dots with 8px margins, so dots sit 16px apart.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			addView(dot, lp);
		}
		pageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		};
		pager.addOnPageChangeListener(pageListener);
		select(pager.getCurrentItem());
	}

	/**
	 * A position outside the dot range marks every dot inactive.
	 */
	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == position
					? R.drawable.com_talrotia_bullet_active : R.drawable.com_talrotia_bullet_inactive);
		}
	}
}
