/*
 * Hosts the price alert screen: a two-page ViewPager (triggered alerts at index 0, monitored
 * alerts at index 1) under a tab strip, plus an edit pane that replaces the pager while edit mode
 * is on. onCreateView clears the shared name map and then builds the views, the edit fragment and
 * the pages. childFM always points at the fragment for the selected page, and refresh, loading and
 * edit-mode calls go to it. Switching into or out of edit mode swaps the title bar and content
 * pane, and copies the monitored list one way or the other.
 */
package com.talrotia.library.mq.pricealert;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.mq.KeyboardPopupWindow;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.IconTextView;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.DataStruct;
import com.talrotia.library.storage.struct.pricealertstruct.PriceAlertStruct;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PriceAlertSsMainFM extends BaseFragment{
	
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private MyFragmentPageAdapter viewpageAdapter;
	
	/**
	 * Static so that PriceAlertedFrag can reach it through CommonUtils.currentMainFragment and
	 * hide it. It holds the icon from the most recent initViews call.
	 */
	public static ImageView edit;
	private IconTextView back;
	public boolean isShowEdit = false;
	private RelativeLayout normal_title;
	private RelativeLayout edit_title;
	private View mainContent;
	private View editContent;
	/**
	 * Page picked in initScoll: 0 for triggered alerts, 1 for monitored alerts.
	 */
	private int position; //当前的第几个菜单
	private TabPagerStrip pagerStrip;
	private View view;
	
	public PriceEditFrag editFrag;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_price_alert_main, null,false);
		// Cleared before the pages are built. PriceAlertedAdapter keeps a reference to this same
		// map, so names from an earlier visit are not shown.
		PriceUtil.nameMap.clear();
		initViews();
		
		return view;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		KeyboardPopupWindow.isRecoding=false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pages are dropped and the adapter is told before the references are released.
		// isDestoryed and lastChildIndex = -1 make the next onPageSelected restore
		// currentChildIndex instead of treating it as a re-tap of the current tab.
		fragmentList.clear();
		viewpageAdapter.notifyDataSetChanged();
		
		viewpageAdapter = null;
		viewPager = null;
		childFM =null;
		if (editFrag != null) {
			CommonUtils.removeFragment(PriceAlertSsMainFM.this, editFrag);
			editFrag = null;
		}
		fragmentList = null;
		isDestoryed =  true;
		lastChildIndex = -1;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support library's child fragment manager after detaching
		try {
			Field childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFMField.setAccessible(true);
			childFMField.set(this, null);
		} catch (NoSuchFieldException e) {
			// If the Fragment class in use has no field with this name, the failure is rethrown
			// unchecked, and detaching crashes instead of going on silently.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
	
	}

	/**
	 * Routes by view id: the edit icon enters edit mode, search opens the popup bar, and the back
	 * button in the edit title logs an event and leaves edit mode.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.edit){
				changeEditMode();
			}else if(id == R.id.search){
				showPopupBar(true);
			}else if(id == R.id.back_title){
				CommonUtils.setGAevent("Back", "Back_button");
				onkeyBack();
			}
		}
	};
		
	private void initViews(){
		if(view != null){
			normal_title =(RelativeLayout)view.findViewById(R.id.normal_title);
			edit_title = (RelativeLayout)view.findViewById(R.id.edit_title);
			edit =(ImageView)view.findViewById(R.id.edit);
			search = (ImageView)view.findViewById(R.id.search);
			CommonUtils.reSizeView(edit, 28, 28);
			CommonUtils.reSizeView(search, 28, 28);
			back =(IconTextView)view.findViewById(R.id.back_title);
			edit.setOnClickListener(onClickListener);
			search.setOnClickListener(onClickListener);
			back.setOnClickListener(onClickListener);
			pagerStrip = (TabPagerStrip)view.findViewById(R.id.id_tab);
			viewPager = (ViewPager) view.findViewById(R.id.viewpage);
			mainContent = view.findViewById(R.id.main_content);
			editContent = view.findViewById(R.id.edit_content);
			
			// The edit fragment is placed in its container at once, so changeEditMode only has to
			// toggle visibility.
			editFrag = new PriceEditFrag();
			CommonUtils.switchFragment(PriceAlertSsMainFM.this, R.id.edit_content, editFrag);
			
			initScoll();
		}
	}
	
	/**
	 * Makes editFrag the refresh target. If the monitored page is current and has loaded, its rows
	 * are handed to the edit adapter as a new ArrayList rather than as the monitor adapter's own
	 * list object.
	 */
	public void changeEditMode(){
		normal_title.setVisibility(View.GONE);
		edit_title.setVisibility(View.VISIBLE);
		editContent.setVisibility(View.VISIBLE);
		mainContent.setVisibility(View.GONE);
		isShowEdit = true;
		
		if (editFrag!=null) {
			CommonUtils.setRefreshSelectedFragment(editFrag);
		}
		if (childFM!=null&&childFM instanceof PriceMonitorFrag && ((PriceRefreshFrag)childFM).hasGetData) {
			List<PriceAlertStruct> mList = new ArrayList<PriceAlertStruct>(((PriceMonitorFrag)childFM).mAdapter.getmList());
			editFrag.mAdapter.setList(mList);
		}
	}
	
	/**
	 * Reverse of changeEditMode. It dismisses the keyboard and copies the edited rows back, but
	 * only when the monitored page is current and has data.
	 */
	public void onkeyBack(){
		normal_title.setVisibility(View.VISIBLE);
		edit_title.setVisibility(View.GONE);
		editContent.setVisibility(View.GONE);
		mainContent.setVisibility(View.VISIBLE);
		isShowEdit = false;
		
		CommonUtils.setRefreshSelectedFragment(childFM);
		if (editFrag!=null) {
			editFrag.dismissKeyboard();
			List<PriceAlertStruct> mList = new ArrayList<PriceAlertStruct>(editFrag.mAdapter.getmList());
			if (childFM!=null&&childFM instanceof PriceMonitorFrag && ((PriceRefreshFrag)childFM).hasGetData) {
				((PriceMonitorFrag)childFM).mAdapter.setList(mList);
			}
			
			
		}
			
	}
	
	/**
	 * The start page comes from CommonUtils.mJumpPosition, which is used once and reset to -1, or
	 * else from currentChildIndex. For example, mJumpPosition = 1 opens the monitored page, and
	 * later visits fall back to currentChildIndex.
	 */
	public void initScoll() {
		fragmentList = new ArrayList<Fragment>();
		 final String[] titles = new String[]{CommonUtils.globalResources.getString(R.string.com_talrotia_menu_alerted), 
 				CommonUtils.globalResources.getString(R.string.com_talrotia_menu_monitoring)};
		
		fragmentList.add(new PriceAlertedFrag());
		fragmentList.add(new PriceMonitorFrag());
		
		position = 0;
		if (CommonUtils.mJumpPosition!=-1) {
			position = CommonUtils.mJumpPosition;
			CommonUtils.mJumpPosition = -1;
		} else {
			position = currentChildIndex;
		}
		
		viewpageAdapter = new MyFragmentPageAdapter(PriceAlertSsMainFM.this, getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(viewpageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageSelected(int position) {
		    	// After the view was destroyed, the first selection that differs from
		    	// currentChildIndex is overridden. For example, if the pager reports 0 while
		    	// currentChildIndex is 1, changeMenu(1) runs, and it updates the edit icon itself.
		    	if(isDestoryed && position != currentChildIndex){
		    		lastChildIndex = -1;
		    		changeMenu(currentChildIndex);
		    		isDestoryed = false;
		    		return;
		    	}
		    	changeMenu(position);
		    	checkTitleIcon(position);
		    }
		    @Override
		    public void onPageScrolled(int arg0, float arg1, int arg2) {

		    }

		    @Override
		    public void onPageScrollStateChanged(int arg0) {

		    }
		});
        // Set here so that refresh and edit mode have a target before any page-change callback
        // fires.
        childFM =  (RefreshContentFragment) fragmentList.get(position);
		pagerStrip.setTitles(viewPager, titles);
		pagerStrip.setCurrentItem(position);
		checkTitleIcon(position);
	}
	
	/**
	 * Only indexes 0 and 1 change the icon; any other value leaves it as it is.
	 */
	final void checkTitleIcon(int postion){
		if (postion == 0) {
			edit.setVisibility(View.GONE);
		} else if(postion == 1){
			edit.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void changeMenu(int menuId) {
    	// A pending jump (module and child both set) overrides menuId and is cleared here, so it
    	// applies only once.
    	if(CommonUtils.getJumpToModule() != -1 && CommonUtils.getJumpToChild()!=-1){
    		menuId = CommonUtils.getJumpToChild();
    		CommonUtils.sSRedirect = false;
    		CommonUtils.jumpToChild = -1;
    		CommonUtils.jumpToModule = -1;
    	}
		
		if (normal_title.getVisibility()==View.GONE) {
			onkeyBack();
		}
		// Tapping the tab that is already shown refreshes that page and scrolls it to the top
		// instead of switching pages.
		if (lastChildIndex!=-1&&currentChildIndex==menuId) {
			childFM.refreshChildAndScrollTop();
			return;
		}
		super.changeMenu(menuId);
		childFM = (RefreshContentFragment) fragmentList.get(menuId);
		pagerStrip.setCurrentItem(menuId);
		checkTitleIcon(menuId);
	}
	
	@Override
	public void dismissAllLoading() {
		if(childFM!=null){
			childFM.setLoadingVisibility(false);
		}
		if(editFrag!=null){
			editFrag.setLoadingVisibility(false);
		}
	}
	@Override
	public void _refresh(List<DataStruct> res) {

		if(childFM != null)
			childFM._refresh(res);
		if(editFrag != null)
			editFrag._refresh(res);
	}
	
	/**
	 * Set by onDestroyView and cleared by the first onPageSelected that corrects the page.
	 */
	public boolean isDestoryed = false;
	
}
