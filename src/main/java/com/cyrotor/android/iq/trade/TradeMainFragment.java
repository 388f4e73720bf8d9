/*
 * Builds the trade screen: a title bar with refresh, search and sort buttons, an index bar
 * fragment, and a ViewPager with four child pages. initPages creates the pages and picks a start
 * page from any pending jump request. TradePageChangeListener calls changeMenu, which sets
 * childFM, the page that refresh, _refresh and dismissAllLoading forward to. The static instance
 * and sortButton are read by other classes, so onDestroyView releases the button only when this
 * fragment is the current instance.
 */
package com.cyrotor.android.iq.trade;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrotor.android.R;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.MainHelper;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four tab pages in a fixed order: place order (0), order book (1), portfolio (2) and
 * history (3). ToolbarClickListener, TradePageChangeListener and refresh() depend on these indexes.
 */
public class TradeMainFragment extends BaseFragment{
	RelativeLayout titleBar;
	View indexBarContent;
	/**
	 * Static so TradePageChangeListener can toggle it through the class; it is cleared only by the
	 * fragment stored in instance.
	 */
	public static ImageView sortButton;
	/**
	 * Set to the fragment whose view was created most recently.
	 */
	public static TradeMainFragment instance;
	LinearLayout emptyLayout;
	TradeStatusFragment orderBookFragment;
	PortfolioFragment portfolioFragment;
	TradeHistoryFragment historyFragment;
	BidAskTicketFragment placeOrderFragment;
	/**
	 * The tab strip of the pages<br>
	 * It is bound to the ViewPager. 
	 */
	private TabPagerStrip tabStrip;
	/**
	 * The ViewPager holding the trade pages.
	 */
	private ViewPager viewPager;
	/**
	 * The Adapter of the ViewPager
	 */
	private MyFragmentPageAdapter pageAdapter; 
	/**
	 * The titles of the tab pages.
	 */
	private String[] pageTitles;

	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		TradeMainFragment.instance = this;
		view = inflater.inflate(R.layout.com_talrotia_trade_main,null, false);
		this.initViews();
		TradeHelper.showNoticeDialogIfNeeded(getActivity());
		return view;
	}

	private void initViews(){
		//title
		emptyLayout=(LinearLayout) view.findViewById(R.id.empty_linearlayout);
		titleBar = (RelativeLayout) view.findViewById(R.id.tradetitle);
		indexBarContent = view.findViewById(R.id.indexbar_content);
		refresh = (ImageView) view.findViewById(R.id.refresh);
		search = (ImageView) view.findViewById(R.id.search);
		sortButton  = (ImageView) view.findViewById(R.id.sort);
		AuxiliaryUtil.reSizeView(sortButton, 28, ViewGroup.LayoutParams.MATCH_PARENT);
		AuxiliaryUtil.reSizeView(refresh, 28, 28);
		AuxiliaryUtil.reSizeView(search, 28, 28);
		this.refresh.setOnClickListener(toolbarClickListener);
		this.search.setOnClickListener(toolbarClickListener);
		sortButton.setOnClickListener(toolbarClickListener);
		// Refresh is made visible here only for RT or DL quote types; in other cases its
		// visibility stays as the layout sets it.
		if(ConfigurationUtils.isHkQuoteTypeRT() || ConfigurationUtils.isHkQuoteTypeDL()){
			refresh.setVisibility(View.VISIBLE);
		}
		//init tabPagerStrip and viewPage
		tabStrip = (TabPagerStrip) view.findViewById(R.id.id_tab);
		viewPager = (ViewPager) view.findViewById(R.id.viewpage);
		// The Ss index bar is used only when logged in with the Ss quote type; every other case
		// uses the Bmp index bar.
		if(MainHelper.isLoginOn() && ConfigurationUtils.isHkQuoteTypeSs()){
			indexbar = new IndexBarSsFM();
		}else{
			indexbar = new IndexBarBmpFM();
		}
		AuxiliaryUtil.switchFragment(this, R.id.indexbar_content, indexbar);
		//ViewPager
		initPages();
	}

	@Override
	public void refresh(){
		// The index bar is re-requested when logged out, or when logged in with an updateType
		// other than 1.
		if(indexbar != null && 
				(!MainHelper.isLoginOn() || (MainHelper.isLoginOn() && SettingHelper.updateType!=1))){
			indexbar.performRequest();
		}
		if(childFM != null){
			// The place-order page is re-quoted directly, with its lastCode blanked first.
			// Other pages go through performRequest.
			if (this.currentChildIndex == 0) {
				this.placeOrderFragment.lastCode = "";
				placeOrderFragment.requestQuote();
			}else{
				childFM.performRequest();
			}
		}


	}

	/**
	 * The order of pages must match pageTitles and the tab indexes used by the listeners.
	 */
	ArrayList<Fragment> pages = new ArrayList<Fragment>();
	/**
	 * Start or target tab index that changeMenu and the page listener use to set childFM and
	 * correct the pager.
	 */
	int pendingIndex = 0;
	private void initPages(){
		pages = new ArrayList<Fragment>();
		pageTitles= new String[]{AuxiliaryUtil.getString(R.string.trade_place_order),AuxiliaryUtil.getString(R.string.trade_order_book),AuxiliaryUtil.getString(R.string.trade_trade_portfolio),AuxiliaryUtil.getString(R.string.trade_trade_history)};
		orderBookFragment = new TradeStatusFragment();
		portfolioFragment = new PortfolioFragment();
		historyFragment = new TradeHistoryFragment();
		placeOrderFragment  = new BidAskTicketFragment();
		placeOrderFragment.setListener(this);
		pages.add(placeOrderFragment);
		pages.add(orderBookFragment);
		pages.add(portfolioFragment);
		pages.add(historyFragment);
		pageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager() , pages);
		viewPager.setAdapter(pageAdapter);
		viewPager.addOnPageChangeListener(new TradePageChangeListener(this));

		// The later checks win: a jump position, then a jump from the menu (keeping the current
		// index), then a module and child jump. Each one resets its request, so it applies only
		// once. For example, a jump position of 2 together with a child jump of 3 opens tab 3.
		pendingIndex = 0;
		if (MainHelper.getmJumpPosition() != -1) {
			pendingIndex = MainHelper.getmJumpPosition();
			MainHelper.setmJumpPosition(-1);
		}
		if (MainHelper.isJumpFromMenu()) {
			pendingIndex = this.currentChildIndex;
			MainHelper.setJumpFromMenu(false);
		}
		if (CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild() != -1) {
			pendingIndex = CommonUtils.getJumpToChild();
			CommonUtils.jumpToModule=-1;
			CommonUtils.jumpToChild=-1;
			CommonUtils.sSRedirect=false;
		}
		// childFM is set before any selection event, so refresh works at once. The cast requires
		// each page to be a RefreshContentFragment.
		childFM = (RefreshContentFragment) pages.get(pendingIndex); 
		tabStrip.setTitles(viewPager, pageTitles);
		tabStrip.setCurrentItem(pendingIndex);
		// Together with pageInitTime, this lets TradePageChangeListener replace a selection event
		// that arrives within 50 ms with pendingIndex.
		awaitingInitialPage = true;
		pageInitTime = System.currentTimeMillis();
	}

	//restores the start page on the first selection event after init.
	boolean awaitingInitialPage = true;
	long pageInitTime;
	@Override
	public void changeMenu(int index) {
		super.changeMenu(index);
		// An index past the last page is ignored after the base class has handled it.
		if(index>=pages.size())
			return;
		if (MainHelper.isJumpFromMenu()) {
			MainHelper.setJumpFromMenu(false);
		}
		// A pending child jump overrides the given index and is consumed here.
		if(CommonUtils.getJumpToChild() != -1){
			this.pendingIndex = CommonUtils.getJumpToChild();
			CommonUtils.jumpToModule=-1;
			CommonUtils.jumpToChild=-1;
			CommonUtils.sSRedirect=false;

		} else{
			this.pendingIndex = index;
		}
		childFM = (RefreshContentFragment) pages.get(this.pendingIndex);
		tabStrip.setCurrentItem(this.pendingIndex);

	}
	@Override
	public void _refreshUI(Message msg) {

	}


	@Override
	public void _refresh(final List<DataStruct> bean) {
		// An empty list is ignored; otherwise the data goes to the current child page, the index
		// bar and the trade popup, in that order.
		if(bean.size()==0)
			return;
		MainHelper.setIsRefresh(true);
		if(childFM != null){
			childFM._refresh(bean); 
		}
		if(indexbar != null)
			indexbar._refresh(bean);
		AuxiliaryUtil.getTradePop().refreshPop(bean);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Listeners are detached here. The shared sort button is released only if it is this view's.
		refresh.setOnClickListener(null);
		search.setOnClickListener(null);
		if (instance == this && sortButton != null) {
			sortButton.setOnClickListener(null);
			sortButton = null;
		}
		//the below 2 objects should be removed anyway
		AuxiliaryUtil.setArgumentsNull(this);
		AuxiliaryUtil.removeFragment(this, indexbar);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**Dismiss the loading views of the child fragment**/
	@Override
	public void dismissAllLoading(){
		if(childFM != null){
			childFM.setLoadingVisibility(false);
		} 
	}

	/**Refresh and scroll top**/
	@Override
	public void refreshBaseAndScrollTop(){
		super.refreshBaseAndScrollTop();
	}

	/**Hide title bar**/
	public void hideTitleBar(){
		// Hides the title and index bar and shows emptyLayout in their place; showTitleBar does
		// the reverse.
		titleBar.setAnimation(AnimationUtils.loadAnimation(AuxiliaryUtil.getCurActivity(), R.anim.title_push_up_out));
		titleBar.setVisibility(View.GONE);
		titleBar.setAnimation(AnimationUtils.loadAnimation(AuxiliaryUtil.getCurActivity(), R.anim.title_push_up_out));
		indexBarContent.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	/**show title bar**/
	public void showTitleBar(){

		titleBar.setAnimation(AnimationUtils.loadAnimation(AuxiliaryUtil.getCurActivity(), R.anim.title_push_up_in));
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setAnimation(AnimationUtils.loadAnimation(AuxiliaryUtil.getCurActivity(), R.anim.title_push_up_in));

		indexBarContent.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

}
