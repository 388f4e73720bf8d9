/*
 * Drives a row of dot indicators for a ViewPager and ties page scrolling to shared flags in
 * CommonUtils. The constructor reads the selected and unselected dot colours from the current
 * activity's theme. createCircles then draws one bitmap per state and fills circlesLayout with one
 * ImageView per page. onPageSelected forwards the new position to the optional callback and points
 * every dot at one of the two shared bitmaps. Scroll states set isNeedStopPushDataConditionsTwo
 * while dragging or settling, and clear it and call QuoteProcessor.refreshScreen when idle.
 */
package com.talrotia.library.components.viewpager;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.processor.quoteprocessor.QuoteProcessor;

public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private OnPageSelectedListener onPageSelectedListener;
	private  ImageView[] iconPictures;
	private  LinearLayout circlesLayout;
	private PullToRefreshLayout swipe;
	Bitmap unSelectedIcon;
	Bitmap selectedIcon;
	/**
	 * Stays true until the first drag starts, so onPageScrolled leaves pull-to-refresh alone until
	 * the user has dragged at least once.
	 */
	private  boolean isFirst=true;
	private int selectedColor,unSelectedColor;
	/**
	 * Dot bitmap edge in pixels, scaled by getResize and screen density; with a resize of 1 and
	 * density 2 this gives 20, with the centre and radii below giving 12, 8 and 6.
	 */
	private int circleSize=(int)(CommonUtils.getResize()*10*CommonUtils.density);
	private int circleCenter=(int)(CommonUtils.getResize()*6*CommonUtils.density);
	private int selectedRadius=(int)(CommonUtils.getResize()*4*CommonUtils.density);
	private int unselectedRadius=(int)(CommonUtils.getResize()*3*CommonUtils.density);
	public GuidePageChangeListener(int size,
			OnPageSelectedListener onPageSelectedListener,
			LinearLayout circlesLayout, PullToRefreshLayout swipe) {
		super();
		this.onPageSelectedListener = onPageSelectedListener;
		this.circlesLayout = circlesLayout;
		this.swipe = swipe;
		TypedArray ta = CommonUtils.curActivity.obtainStyledAttributes(new int[] {
		         R.attr.com_talrotia_future_view_pager_circle_selected, R.attr.com_talrotia_future_view_pager_circle_unselected});
		 // Indexes 0 and 1 follow the order of the attribute array; a theme lacking an attribute
		 // falls back to blue or gray.
		 selectedColor = ta.getColor(0x0, Color.BLUE);
		 unSelectedColor = ta.getColor(0x00000001, Color.GRAY);
		 ta.recycle();
		// Runs after the colours are read, since createCircles paints with them.
		createCircles(size);
	}

	public void setSwipe(PullToRefreshLayout swipe) {
		this.swipe = swipe;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(state == ViewPager.SCROLL_STATE_IDLE){
			CommonUtils.isNeedStopPushDataConditionsTwo = false;
			QuoteProcessor.refreshScreen();
		}else if(state == ViewPager.SCROLL_STATE_DRAGGING){
			isFirst = false;
			CommonUtils.isNeedStopPushDataConditionsTwo = true;
		}else if(state == ViewPager.SCROLL_STATE_SETTLING){
			CommonUtils.isNeedStopPushDataConditionsTwo = true;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// After the first drag, any page movement blocks pull-to-refresh, and this listener never
		// turns it back on.
		if (swipe != null && !isFirst) {
			swipe.setPullable(false);
		}
	}
	public void recycleBitmap(){
		// The null checks cover a listener built with size 0, where no bitmaps were made;
		// isRecycled lets this be called twice.
		if(unSelectedIcon!=null&&!unSelectedIcon.isRecycled()) unSelectedIcon.recycle();
		if(selectedIcon!=null&&!selectedIcon.isRecycled()) selectedIcon.recycle();
	}
	
	private void createCircles(int size) {
		if (size <= 0) {
			return;
		}
		iconPictures = new ImageView[size];
		unSelectedIcon = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
		selectedIcon = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(unSelectedColor);
		Canvas canvas = new Canvas(unSelectedIcon);
		canvas.drawCircle(circleCenter, circleCenter, unselectedRadius, paint);
		paint.setColor(selectedColor);
		canvas = new Canvas(selectedIcon);
		canvas.drawCircle(circleCenter, circleCenter, selectedRadius, paint);
		circlesLayout.removeAllViews();
		for (int i=0;i<size;i++) {
			
			ImageView view = new ImageView(CommonUtils.curActivity);
			iconPictures[i] = view;

			if (i == 0) {
				iconPictures[i].setImageBitmap(selectedIcon);
			} else {
				iconPictures[i].setImageBitmap(unSelectedIcon);
			}
			circlesLayout.addView(iconPictures[i]);
		}
		
	}

	@Override
	public void onPageSelected(int position) {
		if (onPageSelectedListener != null) {
			onPageSelectedListener.onPageSelectedListener(position);
		}
		// A position outside the dot range leaves every dot unselected.
		if (iconPictures != null && iconPictures.length > 0) {
			for (int i = 0; i < iconPictures.length; i++) {
				if (i == position) {
					iconPictures[i].setImageBitmap(selectedIcon);
				} else {
					iconPictures[i].setImageBitmap(unSelectedIcon);
				}
			}

		}
	}

}
