package com.talrotia.library.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.library.android.util.CommonUtils;

/**
 * Row of tab titles over a ViewPager, the current one underlined. Tapping another tab turns the
 * pager to it; tapping the current tab again tells the listener (pages use it to switch view
 * mode, shown by the tab's icon).
 */
public class TabPagerStrip extends HorizontalScrollView {

	public interface OnTabSelectedListener {
		void onTabSelected(int position);

		void onTabReSelected(int position);
	}

	private static final int SELECTED_COLOR = Color.rgb(16, 16, 16);
	private static final int UNSELECTED_COLOR = Color.rgb(107, 107, 107);

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private ViewPager viewPager;
	private OnTabSelectedListener tabSelectedListener;
	private boolean[] itemIcon;
	private int currentItem = 0;
	private int mHeight = 40;
	private int fixCount = 0;
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// A caller's page listener may already have moved the pager to another page, so the
			// strip follows only the page the pager is on.
			if (position != currentItem && position == viewPager.getCurrentItem()) {
				setCurrentItem(position);
			}
		}
	};

	public TabPagerStrip(Context context) {
		this(context, null);
	}

	public TabPagerStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint.setColor(SELECTED_COLOR);
		indicatorPaint.setStyle(Paint.Style.FILL);
	}

	public void setTitles(ViewPager viewPager, String[] titles) {
		setTitles(viewPager, titles, null);
	}

	/**
	 * Builds one tab per title; null titles take the pager adapter's page titles. icons[i] true
	 * gives tab i an icon (set by setItemIcon), shown while it is the current tab.
	 */
	public void setTitles(ViewPager viewPager, String[] titles, boolean[] icons) {
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
		this.itemIcon = icons;
		tabsContainer.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = titles != null ? titles.length : (adapter != null ? adapter.getCount() : 0);
		float scale = CommonUtils.density * CommonUtils.getResize();
		int tabHeight = (int) (mHeight * scale);
		for (int i = 0; i < count; i++) {
			CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(LinearLayout.HORIZONTAL);
			tab.setGravity(Gravity.CENTER);
			int padding = (int) (10 * scale);
			tab.setPadding(padding, 0, padding, 0);
			TextView text = new TextView(getContext());
			text.setText(title == null ? "" : title);
			text.setSingleLine(true);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15 * scale);
			tab.addView(text);
			ImageView icon = new ImageView(getContext());
			icon.setVisibility(View.GONE);
			tab.addView(icon, new LinearLayout.LayoutParams((int) (20 * scale), (int) (20 * scale)));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			LinearLayout.LayoutParams lp;
			if (fixCount > 0) {
				lp = new LinearLayout.LayoutParams(CommonUtils.screenWidth / fixCount, tabHeight);
			} else {
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tabHeight, 1);
			}
			tabsContainer.addView(tab, lp);
		}
		setCurrentItem(currentItem < count ? currentItem : 0);
	}

	private void onTabClick(int position) {
		if (position == currentItem) {
			if (tabSelectedListener != null) {
				tabSelectedListener.onTabReSelected(position);
			}
			return;
		}
		setCurrentItem(position);
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
		if (tabSelectedListener != null) {
			tabSelectedListener.onTabSelected(position);
		}
	}

	/** Marks the tab at position as the current one, turns the pager to it and scrolls it into view. */
	public void setCurrentItem(int position) {
		currentItem = position;
		if (viewPager != null && viewPager.getCurrentItem() != position) viewPager.setCurrentItem(position);
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
			TextView text = (TextView) tab.getChildAt(0);
			ImageView icon = (ImageView) tab.getChildAt(1);
			boolean selected = i == position;
			text.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
			text.getPaint().setFakeBoldText(selected);
			boolean hasIcon = itemIcon != null && i < itemIcon.length && itemIcon[i] && icon.getDrawable() != null;
			icon.setVisibility(selected && hasIcon ? View.VISIBLE : View.GONE);
		}
		final View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(Math.max(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0), 0);
				}
			});
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Sets the icon of the tab at position (shown while it is current, if it carries an icon). */
	public void setItemIcon(int position, int resId) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		ImageView icon = (ImageView) ((LinearLayout) tabsContainer.getChildAt(position)).getChildAt(1);
		icon.setImageResource(resId);
		setCurrentItem(currentItem);
	}

	public void setTabSelectedListener(OnTabSelectedListener listener) {
		this.tabSelectedListener = listener;
	}

	/** Tab height in dp, before the app's resize factor; applies to tabs set after it. */
	public void setmHeight(int height) {
		this.mHeight = height;
	}

	/** Each tab takes 1/count of the screen width; applies to tabs set after it. */
	public void setFixCount(int count) {
		this.fixCount = count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentItem);
		if (tab == null) {
			return;
		}
		float lineHeight = 2 * CommonUtils.density * CommonUtils.getResize();
		canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), indicatorPaint);
	}
}
