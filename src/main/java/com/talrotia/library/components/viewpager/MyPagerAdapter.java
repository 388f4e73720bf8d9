/*
 * Adapter that shows a fixed list of Views in a ViewPager, mapping each pager position onto the
 * list by position modulo list size, so a count above the list size repeats the views.
 * instantiateItem tags each view with the position it was added for, and destroyItem checks that
 * tag so it skips removing a view that a newer position has reused.
 */
package com.talrotia.library.components.viewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	public interface InstantsListener {
		public void doSome(int pos);
	}

	InstantsListener listener;
	private int MaxSize = Integer.MAX_VALUE;
	private List<View> mViewList;

	public MyPagerAdapter(List<View> viewList) {
		super();
		this.mViewList = viewList;
		if (mViewList == null) {
			throw new ClassCastException("mViewList's null");
		}
		MaxSize = viewList.size();
	}

	/**
	 * Allows a count above the list size for cycling, e.g. with 3 views, position 7 shows view 7 %
	 * 3 = 1; at least three views are required.
	 */
	public MyPagerAdapter(List<View> viewList, int MaxSize) {
		super();
		this.mViewList = viewList;
		if (mViewList == null || mViewList.size() < 3) {
			throw new ClassCastException("mViewList's size must above 3");
		}
		this.MaxSize = MaxSize;
	}


	public void setInstantsListener(InstantsListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return MaxSize;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mViewList == null || mViewList.size() == 0) {
			return;
		}
		View view = mViewList.get(position % mViewList.size());
		// The tag is the Integer set by instantiateItem, so the view must have been instantiated
		// first.
		int viewTag = (Integer) view.getTag();
		if (viewTag == position) {
			container.removeView(view);
		}
		// 循环滑动时候，Adapter去调用这个destroy的时候，必须保证remove，
		// 索引左右边，对应的view要同时刷新回来。所以要remove & add
		// 总之保证滑动的时候，至少有一边是干净的view。
		int current = ((ViewPager) container).getCurrentItem()
				% mViewList.size();
		// 保证删除的是当前item，删除左右2个view中间的一个。
		if (current == position % mViewList.size()) {
			View viewCurrent = mViewList.get(current);
			container.removeView(viewCurrent);
			container.addView(viewCurrent);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged recreate every page.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mViewList.get(position % mViewList.size());
		if (listener != null) {
			view.post(new Runnable() {

				@Override
				public void run() {
					listener.doSome(position);
				}
			});

		}
		// A View can have only one parent, so it is detached from wherever an earlier position
		// placed it.
		ViewGroup vg = ((ViewGroup) view.getParent());
		if (vg != null) {
			vg.removeView(view);
		}
		view.setTag(position);
		container.addView(view);
		return view;
	}

}
