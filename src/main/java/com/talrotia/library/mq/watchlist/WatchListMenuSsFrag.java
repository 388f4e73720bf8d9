/*
 * Hosts three pages (recent search, watchlist, portfolio) of one code type in a ViewPager under a
 * TabPagerStrip. It forwards streaming data and refreshes to the page in view, held in child.
 * initScoll builds the pages and wires the pager and strip together. The pager's page listener and
 * the strip's tab listener keep child, currentPosition, the strip and WatchListMainFM's shared
 * currentChildIndex in step. Tapping the current tab again cycles the view mode that WatchListUtil
 * keeps for that code type.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TabPagerStrip.OnTabSelectedListener;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Three-page pager (recent search, watchlist, portfolio) for one code type, with streaming
 * quotes; child always tracks the selected page.
 */
public class WatchListMenuSsFrag extends RefreshContentFragment {
	public TabPagerStrip pagerStrip;
	private ViewPager viewPager;
	private MyFragmentPageAdapter viewpageAdapter;
	public List<Fragment> fragmentList;
	/**
	 * Page index, 0 to 2; initScoll uses it to pick child, so any other value fails there.
	 */
	public int currentPosition = 0;
	/**
	 * 0 selects the HK pages and any other value the A-share pages; initScoll forces it to 0 when
	 * A-share quotes are off.
	 */
	public int codeTypeIndex;
	protected boolean[] itemIcon;
	/**
	 * Kept so that a repeated initScoll can remove the listener it added before instead of
	 * stacking a second one.
	 */
	private OnPageChangeListener pageChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.com_talrotia_watchlist_menu_layout, null);
		initView(v);
		return v;
	}

	/*
	 * initView
	 */
	private void initView(View v) {
		pagerStrip = (TabPagerStrip) v.findViewById(R.id.id_tab);
		viewPager = (ViewPager) v.findViewById(R.id.viewpage);
		initScoll(codeTypeIndex);
	}

	/**
	 * initScoll
	 */
	public void initScoll(int codeTypeIndex) {
		// With A-share quotes off there is one code type, so currentChildIndex is the page index
		// itself. Otherwise it packs page and type as page * 2 + type, and halving it recovers the
		// page, e.g. 3 / 2 = 1 for the watchlist of type 1.
		if (ConfigurationUtils.isAShareQuoteTypeNone()) {
			this.codeTypeIndex = 0;
			this.currentPosition = WatchListMainFM.instance.currentChildIndex;
			if (CommonUtils.isJumpFromMenu) {
				CommonUtils.isJumpFromMenu = false;
			}
		} else {
			this.codeTypeIndex = codeTypeIndex;
			// Only a jump from the menu restores the page from currentChildIndex; otherwise the
			// page shown before is kept. The flag is cleared in both branches, so it acts once.
			if (CommonUtils.isJumpFromMenu) {
				int curSelect = WatchListMainFM.instance.currentChildIndex / 2;
				currentPosition = curSelect;
				CommonUtils.isJumpFromMenu = false;
			}
		}
		// Page fragments are rebuilt on every call, so switching code type replaces all pages.
		fragmentList = new ArrayList<Fragment>();
		itemIcon = new boolean[] { true, true, true };

		String[] titles;
		if (this.codeTypeIndex == 0) {
			titles = new String[] { CommonUtils.globalResources.getString(R.string.com_talrotia_title_recentsearch), CommonUtils.globalResources.getString(R.string.com_talrotia_title_watchlsit), CommonUtils.globalResources.getString(R.string.com_talrotia_portfolio) };
			fragmentList.add(new RecentSearchHkSsFrag());
			fragmentList.add(new WatchListHkSsFrag());
			fragmentList.add(PortfolioFrag.newInstance(1));
		} else {
			titles = new String[] { CommonUtils.globalResources.getString(R.string.com_talrotia_title_recentsearch), CommonUtils.globalResources.getString(R.string.com_talrotia_title_watchlsit), CommonUtils.globalResources.getString(R.string.com_talrotia_ashare_portfolio) };
			fragmentList.add(new RecentSearchAShareSsFrag());
			fragmentList.add(new WatchListASharesSsFrag());
			fragmentList.add(PortfolioFrag.newInstance(6));
		}
		// child starts as the page about to be shown; after that only onPageSelected changes it.
		child = (RefreshContentFragment) fragmentList.get(currentPosition);
		viewpageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(viewpageAdapter);
		if (pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				if (ConfigurationUtils.isAShareQuoteTypeNone()) {
					WatchListMainFM.instance.currentChildIndex = position;
				} else {
					// For example, page 2 of code type 1 stores 2 * 2 + 1 = 5.
					WatchListMainFM.instance.currentChildIndex = position * 2 + WatchListMenuSsFrag.this.codeTypeIndex;
				}
				child = (RefreshContentFragment) fragmentList.get(position);
				currentPosition = position;
				// Keeps the strip in step when the page changes by swiping rather than by a tab
				// tap.
				pagerStrip.setCurrentItem(currentPosition);
				WatchListMainFM.checkTitleIcon(currentPosition);
			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);
		// setTitles rebuilds the tabs without icon images, so no view-mode icon shows until a tab
		// listener call sets one through setItemIcon.
		pagerStrip.setTitles(viewPager, titles, itemIcon);
		WatchListMainFM.checkTitleIcon(currentPosition);
		pagerStrip.setTabSelectedListener(new OnTabSelectedListener() {

			@Override
			public void onTabSelected(int tab) {
				if (WatchListMenuSsFrag.this.codeTypeIndex == 0) {
					// Gives the newly selected tab the icon of this code type's current view mode;
					// HK and A-share keep separate modes.
					pagerStrip.setItemIcon(tab, WatchListUtil.viewModeIcons[WatchListUtil.viewMode]);
				} else {
					pagerStrip.setItemIcon(tab, WatchListUtil.viewModeIcons[WatchListUtil.AviewMode]);
				}
			}

			@Override
			public void onTabReSelected(int tab) {
				if (WatchListMenuSsFrag.this.codeTypeIndex == 0) {
					// Cycles 0, 1, 2 and back again: from 2 the value becomes 3 and wraps to 0.
					WatchListUtil.viewMode++;
					if (WatchListUtil.viewMode > 2)
						WatchListUtil.viewMode = 0;
					WatchListMainFM.instance.changeViewMode(WatchListUtil.viewMode);
					pagerStrip.setItemIcon(tab, WatchListUtil.viewModeIcons[WatchListUtil.viewMode]);
				} else {
					WatchListUtil.AviewMode++;
					if (WatchListUtil.AviewMode > 2)
						WatchListUtil.AviewMode = 0;
					WatchListMainFM.instance.changeViewMode(WatchListUtil.AviewMode);
					pagerStrip.setItemIcon(tab, WatchListUtil.viewModeIcons[WatchListUtil.AviewMode]);
				}
			}
		});
		// TabPagerStrip.setCurrentItem also turns its pager, so this moves the pager to
		// currentPosition as well.
		pagerStrip.setCurrentItem(currentPosition);
	}

	/**
	 * 重設排序欄位，不返回結果
	 */
	@Override
	public Map<String, Object> getResultMap() {
		// Clears the child's sorted column to -1 so that sorting starts over; the method always
		// returns null.
		Map<String, Object> resultMap = null;
		if (child instanceof WatchListTitleSortSsFrag) {
			((WatchListTitleSortSsFrag) child).currentId = -1;
		}
		return resultMap;
	}

	/**
	 * 是否顯示listview
	 * 
	 * @param isGridView
	 */
	public void checkGridListView(int isGridView) {
		// Applies the list or grid choice to every page, then requests data again for the visible
		// page only.
		for (Fragment fragment : fragmentList) {
			((WatchlistScrollSsFrag) fragment).showListViewOrGridView(isGridView);
		}
		if (child != null) {
			child.performRequest();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The list is emptied before the notify so the adapter drops its pages. The fragment has
		// no pages again until onCreateView runs initScoll.
		fragmentList.clear();
		viewpageAdapter.notifyDataSetChanged();
		viewpageAdapter = null;
		viewPager = null;
		child = null;
		fragmentList = null;
	}

	/**
	 * 透過反射清除子 FragmentManager 引用
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager field. A missing or inaccessible
			// field is rethrown as an unchecked exception.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Requests are made by the pages, not by this container.
	 */
	@Override
	public void sendRequest() {
	}

	@Override
	public void _refresh(List<DataStruct> dataList) {
		try {
			// Hands the data list to the visible page's handler as REFRESH_DATA; pages out of view
			// receive nothing.
			if (child != null)
				child.mHandler.sendMessage(Message.obtain(child.mHandler, REFRESH_DATA, dataList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public boolean refreshChildAndScrollTop() {
		super.refreshChildAndScrollTop();
		// Returns the visible page's result, or false when there is no page.
		if (child != null) {
			return child.refreshChildAndScrollTop();
		}
		return false;
	}
}
