/*
 * Hosts the watchlist screen: an index bar fragment on top and a menu fragment in the main area,
 * under a title bar whose spinner picks code type 0 or 1 and whose buttons sort, refresh, search
 * or open edit mode. Edit mode puts a WatchListEditFrag in the main area and replaces the normal
 * title with an edit title that has a back button. Other methods check whether normal_title is
 * GONE to tell that edit mode is on. currentChildIndex packs tab and code type together and is
 * read back with % 2 and / 2. The static instance and icon fields are set during view creation and
 * cleared in onDestroy, so static callers only work while the screen exists.
 */
package com.talrotia.library.mq.watchlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.List;

public class WatchListMainFM extends BaseFragment {
	public WatchListMenuSsFrag menuFrag;
	public WatchListEditFrag editFrag;
	RelativeLayout normal_title, edit_title;
	public static WatchListMainFM instance;
	/**
	 * Static so the static checkTitleIcon can reach them; set in initViews and nulled in
	 * onDestroy.
	 */
	public static ImageView iv_sort, iv_edit;
	private CustomSpinner spinner_codeType;
	private IconTextView back_title;

	@Override
	public void _refresh(List<DataStruct> dataList) {
		// Empty lists are dropped, so neither the refresh flag nor the child fragments see them.
		if (dataList.size() != 0) {
			CommonUtils.isRefresh = true;
			if (menuFrag != null)
				menuFrag._refresh(dataList);
			if (indexbar != null)
				indexbar._refresh(dataList);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	@Override
	public void setBtnEnabled(boolean bol) {
		super.setBtnEnabled(bol);
	}

	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		view = inflater.inflate(R.layout.com_talrotia_watchlist_main, null, false);
		initViews();
		return view;
	}

	/**
	 * initViews
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		normal_title = (RelativeLayout) view.findViewById(R.id.normal_title);
		edit_title = (RelativeLayout) view.findViewById(R.id.edit_title);
		spinner_codeType = (CustomSpinner) view.findViewById(R.id.stock_type);
		iv_sort = (ImageView) view.findViewById(R.id.sort);
		refresh = (ImageView) view.findViewById(R.id.refresh);
		iv_edit = (ImageView) view.findViewById(R.id.edit);
		search = (ImageView) view.findViewById(R.id.search);
		// Only the refresh, edit and search icons are scaled to 28 by 28; the sort icon keeps its
		// layout size.
		CommonUtils.reSizeView(refresh, 28, 28);
		CommonUtils.reSizeView(iv_edit, 28, 28);
		CommonUtils.reSizeView(search, 28, 28);
		back_title = (IconTextView) view.findViewById(R.id.back_title);
		indexbar = new IndexBarSsFM();
		CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
		menuFrag = new WatchListMenuSsFrag();
		// Restores the code type from the packed index, e.g. currentChildIndex 3 gives 3 % 2 = 1.
		menuFrag.codeTypeIndex = currentChildIndex % 2;
		childFM = menuFrag;
		CommonUtils.switchFragment(this, R.id.main_content, menuFrag);
		// Must follow menuFrag's creation, since initSpinner reads and may overwrite
		// menuFrag.codeTypeIndex.
		initSpinner();
		iv_sort.setOnClickListener(onClickListener);
		refresh.setOnClickListener(onClickListener);
		iv_edit.setOnClickListener(onClickListener);
		search.setOnClickListener(onClickListener);
		back_title.setOnClickListener(onClickListener);
		// The manual refresh button is shown only when updateType is 0.
		if (SettingHelper.updateType == 0) {
			refresh.setVisibility(View.VISIBLE);
		} else {
			refresh.setVisibility(View.GONE);
		}
		// Posted through the handler so the jump to edit mode runs after view setup has returned;
		// the flag is cleared first so the jump happens once.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (CommonUtils.isJumpToEdit) {
					CommonUtils.isJumpToEdit = false;
					goToEditFrag();
				}
			}
		});

	}

	/**
	 * Hides the sort icon on tab 0 (recent search) and shows it on any other tab; iv_sort must
	 * already be set by initViews.
	 */
	public static void checkTitleIcon(int curId) {
		if(curId == 0){
			iv_sort.setVisibility(View.GONE);
		}else{
			iv_sort.setVisibility(View.VISIBLE);
		}
	}

	private void initSpinner() {
		String[] stringSpinner;
		// With no A-share quotes the spinner does nothing: its icon and click listener are removed
		// and code type is forced to 0.
		if (ConfigurationUtils.isAShareQuoteTypeNone()) {
			stringSpinner = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_watchlist_spinner_no_ashare);
			spinner_codeType.setIconVisibility(false);
			spinner_codeType.removeClickListener();
			menuFrag.codeTypeIndex = 0;
		} else {
			stringSpinner = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_watchlist_spinner);
			spinner_codeType.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {

				@Override
				public void onItemClick(int position) {
					// Picking the type already shown does nothing; otherwise the menu restarts on
					// its first tab and its pages are rebuilt for the new type.
					if (position == menuFrag.codeTypeIndex) {
						return;
					}
					menuFrag.codeTypeIndex = position;
					currentChildIndex = position;
					menuFrag.currentPosition = 0;
					initViewMode();
					menuFrag.initScoll(menuFrag.codeTypeIndex);
				}
			});
		}
		CustomSpinnerTwoAdapter adapter = new CustomSpinnerTwoAdapter(CommonUtils.curActivity, stringSpinner);
		spinner_codeType.setAdapter(adapter);
		spinner_codeType.setSelection(menuFrag.codeTypeIndex);
		initViewMode();

	}

	/**
	 * Code type 0 uses WatchListUtil.viewMode and any other type uses AviewMode, so each type
	 * keeps its own chart mode.
	 */
	final void initViewMode() {
		if (menuFrag.codeTypeIndex == 0) {
			WatchlistScrollSsFrag.setChartMode(WatchListUtil.viewMode);
		} else {
			WatchlistScrollSsFrag.setChartMode(WatchListUtil.AviewMode);
		}
	}

	/**
	 * Applies the mode to the scroll pages, switches the menu pages between grid and list, then
	 * stores the modes with writeViewMode.
	 */
	public void changeViewMode(int currPosition) {
		WatchlistScrollSsFrag.setChartMode(currPosition);
		menuFrag.checkGridListView(currPosition);
		WatchListUtil.writeViewMode();
	}

	/**
	 * onClickListener
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.sort) {
				// The sort popup opens only when the current page is a sortable list; on other
				// pages the tap is ignored.
				if (menuFrag.child instanceof WatchListTitleSortSsFrag) {
					WatchListTitleSortSsFrag temp = (WatchListTitleSortSsFrag) menuFrag.child;
					temp.popup.show();
				}
			} else if (viewId == R.id.refresh) {
				refresh();
			} else if (viewId == R.id.edit) {
				goToEditFrag();
			} else if (viewId == R.id.search) {
				showPopupBar(true);
			} else if (viewId == R.id.back_title) {
				// Back leaves edit mode: the menu fragment returns to the main area and the normal
				// title is shown again.
				CommonUtils.setGAevent("Back", "Back_button");
				CommonUtils.switchFragment(WatchListMainFM.this, R.id.main_content, menuFrag);
				normal_title.setVisibility(View.VISIBLE);
				edit_title.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		KeyboardPopupWindow.isRecoding = false;
	}

	/**
	 * goToEditFrag
	 */
	public void goToEditFrag() {
		normal_title.setVisibility(View.GONE);
		edit_title.setVisibility(View.VISIBLE);
		// The code type is passed to the edit screen through a static field before the edit
		// fragment is built.
		WatchListEditFrag.codeType = menuFrag.codeTypeIndex;
		editFrag = new WatchListEditFrag();
		menuFrag.getResultMap();
		// edit types: 1 = recent search, 2 = watchlist, 3 = portfolio
		if (menuFrag.currentPosition == 0) {
			editFrag.type = 1;
			back_title.setText(CommonUtils.getString(R.string.com_talrotia_title_recentsearch));
		} else if (menuFrag.currentPosition == 1) {
			editFrag.type = 2;
			back_title.setText(CommonUtils.getString(R.string.com_talrotia_title_watchlsit));
			// Editing uses a manual order, so both the page's sort and the stored sort for the
			// current code type are reset to field myOrder, order D.
			if (childFM != null) {
				if (childFM.child != null) {
					((WatchListTitleSortSsFrag) childFM.child).sortField = "myOrder";
					((WatchListTitleSortSsFrag) childFM.child).sortOrder = "D";
				}
			}
			if (WatchListEditFrag.codeType == 0) {
				WatchListUtil.HKWlSortField = "myOrder";
				WatchListUtil.HKWlSortOrder = "D";
			}else{
				WatchListUtil.AWlSortField = "myOrder";
				WatchListUtil.AWlSortOrder = "D";
			}
		} else if (menuFrag.child instanceof PortfolioFrag) {
			PortfolioFrag temp = (PortfolioFrag) menuFrag.child;
			editFrag.type = 3;
			editFrag.whichPorSelect = temp.whichType;
			if (childFM != null) {
				if (childFM.child != null) {
					((WatchListTitleSortSsFrag) childFM.child).sortField = "myOrder";
					((WatchListTitleSortSsFrag) childFM.child).sortOrder = "D";
				}
			}
			// A whichPorSelect below 6 is a numbered portfolio, e.g. 2 gives the portfolio title
			// followed by " 2"; 6 and above use the A-share portfolio title and sort fields.
			if (editFrag.whichPorSelect < 6) {// portfolio
				back_title.setText(CommonUtils.getString(R.string.com_talrotia_portfolio) + " " + editFrag.whichPorSelect);
				WatchListUtil.HKPortSortField = "myOrder";
				WatchListUtil.HKPortSortOrder = "D";
			} else {// Ashare
				back_title.setText(CommonUtils.getString(R.string.com_talrotia_ashare_portfolio));
				WatchListUtil.APortSortField = "myOrder";
				WatchListUtil.APortSortOrder = "D";
			}
		}
		CommonUtils.switchFragment(this, R.id.main_content, editFrag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the code type is kept in the packed index and the tab is reset to 0, so a recreated
		// screen reopens on the first tab of the same type.
		if (menuFrag != null) {
			menuFrag.currentPosition = 0;
			if (menuFrag.codeTypeIndex == 0) {
				currentChildIndex = 0;
			} else {
				currentChildIndex = 1;
			}
		}
		// After these are cleared, static callers see null.
		instance = null;
		indexbar = null;
		menuFrag = null;
		iv_edit = null;
		iv_sort = null;

	}

	@Override
	public void changeMenu(int position) {
		// Menu jumps are ignored while a code-type-0 watchlist edit is in progress.
		if ((editFrag != null && editFrag.isEditNowa && WatchListEditFrag.codeType == 0 && editFrag.type == 2)) {
			return;
		}
		super.changeMenu(position);
		if (ConfigurationUtils.isAShareQuoteTypeNone()) {
			menuFrag.codeTypeIndex = 0;
			menuFrag.currentPosition = position;
		} else {
			// Menu positions pack tab and type, e.g. position 3 gives codeTypeIndex 1 and
			// currentPosition 1; with no A-share quotes the position is used as the tab.
			menuFrag.codeTypeIndex = position % 2;
			menuFrag.currentPosition = position / 2;
		}
		// In edit mode the menu fragment is swapped back in; otherwise its pages are rebuilt in
		// place.
		if (normal_title.getVisibility() == View.GONE) {
			normal_title.setVisibility(View.VISIBLE);
			edit_title.setVisibility(View.GONE);
			CommonUtils.switchFragment(this, R.id.main_content, menuFrag);
		} else {// if not edit frag
			menuFrag.initScoll(menuFrag.codeTypeIndex);
		}
		initViewMode();
		// The flag is cleared here so a later changeMenu does not refresh again.
		if (CommonUtils.isJumpFromMenu) {
			this.refreshBaseAndScrollTop();
			CommonUtils.isJumpFromMenu = false;
		}
		// Keeps the spinner in step with the code type chosen from the menu.
		spinner_codeType.setSelection(menuFrag.codeTypeIndex);
		if (CommonUtils.isJumpToEdit) {
			CommonUtils.isJumpToEdit = false;
			goToEditFrag();
		}

	}

	@Override
	public void refresh() {
		// Any pending retry is finished before new requests go out for the index bar and the
		// current page.
		if (CommonUtils.getmRetry() != null) {
			CommonUtils.getmRetry().retryFinish();
		}
		if (indexbar != null)
			indexbar.performRequest();
		if (menuFrag.child != null)
			menuFrag.child.performRequest();
	}

	@Override
	public void dismissAllLoading() {
		menuFrag.child.setLoadingVisibility(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (menuFrag != null && menuFrag.child != null) {
			// When the screen becomes visible, each non-portfolio page reloads its codes and
			// structure; each such page must be a WatchlistScrollSsFrag for the cast to hold.
			if (!hidden) {
				for (Fragment frag : menuFrag.fragmentList) {
					if (!(frag instanceof PortfolioFrag)) {
						((WatchlistScrollSsFrag) frag).getCodesAndStruct();
					}

				}
			}
			menuFrag.child.setUserVisibleHint(!hidden);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		refresh.setOnClickListener(null);
		iv_edit.setOnClickListener(null);
		search.setOnClickListener(null);
		spinner_codeType.setOnItemClickListener(null);
		CommonUtils.removeFragment(this, menuFrag);
		CommonUtils.removeFragment(this, indexbar);
	}

	@Override
	public void refreshBaseAndScrollTop() {
		// In edit mode this only returns to the first menu tab; otherwise the current page is
		// refreshed and scrolled to the top, and a new request is sent only if that call returned
		// true and updateType is 0.
		if (normal_title.getVisibility() == View.GONE) {
			normal_title.setVisibility(View.VISIBLE);
			edit_title.setVisibility(View.GONE);
			menuFrag.currentPosition = 0;
			CommonUtils.switchFragment(this, R.id.main_content, menuFrag);
		} else {
			if(menuFrag.refreshChildAndScrollTop() && SettingHelper.updateType == 0){
				menuFrag.child.performRequest();
			}
		}
	}

}
