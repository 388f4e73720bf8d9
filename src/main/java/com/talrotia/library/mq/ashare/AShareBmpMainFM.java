/*
 * Hosts the A-share market section, where a dropdown of eight menu entries picks a section and
 * initScoll sets up that section's toolbar controls, tab titles (str), per-tab icon flags
 * (itemIcon) and child fragments (fragmentList). A spinner pick goes through changeMenu to the
 * base class's changeMenu and then initSubMenu. The view-mode control and re-tapping the current
 * tab both go through changeViewMode. The static AShareUtil.viewMode is the state these share: it
 * indexes viewModeIcons and is pushed into CommonScrollRefreshBmpFrag before the current child
 * re-requests its data. initViews must run after view is inflated, because every control it binds
 * is looked up in view.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.adapter.CustomSpinnerTwoAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.IndexBarBmpFM;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.market.MarketIndexBmpFrag;
import com.talrotia.library.mq.market.MarketSectorBmpFrag;

public class AShareBmpMainFM extends CommonBaseFragment{
	/**
	 * Overflow control beside the tabs; it is hidden on every menu change and shown again only for
	 * the two connect sections (positions 1 and 2).
	 */
	public CustomSpinner more;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_ashare_main, null);
		// Pushes the stored view mode to the list fragments before any child is built, so the
		// first child created by initSpinner already renders in that mode.
		CommonScrollRefreshBmpFrag.setViewMode(AShareUtil.viewMode);
		initViews();
		// The advert is added only when no user is logged in.
		if (!CommonUtils.isLoginOn)
			super.addAd(view);
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		view_mode = (CustomSpinner) view.findViewById(R.id.mode);
		sort = (ImageView)view.findViewById(R.id.sort);
		time_ll = (LinearLayout)view.findViewById(R.id.time_ll);
		time = (TransTextView)view.findViewById(R.id.time);
		time2 = (TransTextView)view.findViewById(R.id.time2);
		ashare_ll = (LinearLayout)view.findViewById(R.id.ashare_hint);
		ashare_ll_tv = (TransTextView)view.findViewById(R.id.ashare_hint_tv);
		ashare_sz_ll = (LinearLayout)view.findViewById(R.id.ashare_sz_hint);
		more = (CustomSpinner)view.findViewById(R.id.filter);
		sort.setOnClickListener(listener);
		indexbar = new IndexBarBmpFM();
		// The index bar lives in its own child fragment inside R.id.indexbar_content rather than
		// in this layout.
		CommonUtils.switchFragment(AShareBmpMainFM.this, R.id.indexbar_content, indexbar);
		CommonUtils.reSizeView(sort, 28, 28);
		CommonUtils.reSizeView(more, 28, ViewGroup.LayoutParams.MATCH_PARENT);
		more.setSpinnerIcon(R.drawable.com_talrotia_icon_more);
		more.setTextViewVisibility(false);
		// onTabSelected puts the icon on the tab given by this fragment's position field, not on
		// the tapped tab given by its parameter. Re-tapping the tab that is already selected
		// toggles the view mode instead.
		pagerStrip.setTabSelectedListener(new TabPagerStrip.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				pagerStrip.setItemIcon(AShareBmpMainFM.this.position,viewModeIcons[AShareUtil.viewMode]);
			}
			@Override
			public void onTabReSelected(int position) {
				changeViewMode();
				pagerStrip.setItemIcon(position,viewModeIcons[AShareUtil.viewMode]);
			}
		});
		initSpinner();
	}
	private void initSpinner(){
		// The order of these entries is the position passed to changeMenu and initScoll, so entry
		// 0 (quota) maps to case 0 and entry 7 (education) maps to case 7.
		String[] spinnerValues = new String[] {
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_quota),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_connect),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_sz_connect),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_top_20),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_index),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_industry),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_riskalert),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_education)
				};
		spinner.setAdapter(new CustomSpinnerTwoAdapter(CommonUtils.curActivity, spinnerValues));
		spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
			@Override
			public void onItemClick(final int position) {
				changeMenu(position);
			}
		});
		// The icon for mode 0 or 1 comes from viewModeIcons, so the array needs an entry for each
		// mode value.
		view_mode.setSpinnerIcon(viewModeIcons[AShareUtil.viewMode]);
		view_mode.setTextViewVisibility(false);
		view_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewMode();
				pagerStrip.setItemIcon(position,viewModeIcons[AShareUtil.viewMode]);
			}
		});
		// Opens the initial section. While lastChildIndex is still -1, changeMenu skips its
		// refresh-only shortcut and builds the section.
		changeMenu(currentChildIndex);
	}
	
	@Override
	protected void initScoll(int position) {
		// Every menu change first resets the toolbar: refresh is shown, the optional controls are
		// hidden and the time text is cleared. Each case below then re-enables only what its
		// section uses.
		refresh.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		sort.setVisibility(View.GONE);
		time_ll.setVisibility(View.GONE);
		time2.setVisibility(View.GONE);
		view_mode.setVisibility(View.GONE);
		time.setText("");
		// Each case sets itemIcon with one flag per fragment it adds. For example, case 4 sets
		// seven flags for its seven fragments, and case 5 sets three flags for its three. A null
		// itemIcon goes with sections that set no per-tab icons, and case 0 and case 8 also set an
		// empty title array.
		switch (position) {
		case 0:
			str = new String[]{};
			itemIcon = null;
			fragmentList.add(new AShareQuotaBmpFrag());
			break;
		case 1:
			more.setVisibility(View.VISIBLE);
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[]{true,true};
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_connect_array);
			fragmentList.add(AShareConnectBmpFrag.newInstance(AShareUtil.NORTHBOUND_SH));
			fragmentList.add(AShareConnectBmpFrag.newInstance(AShareUtil.SOUTHBOUND_SH));
			break;
		case 2:
			more.setVisibility(View.VISIBLE);
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[]{true,true};
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_sz_connect_array);
			fragmentList.add(AShareConnectBmpFrag.newInstance(AShareUtil.NORTHBOUND_SZ));
			fragmentList.add(AShareConnectBmpFrag.newInstance(AShareUtil.SOUTHBOUND_SZ));
			break;
		case 3:
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[]{true,true};
			str = new String[]{CommonUtils.getString(R.string.com_talrotia_sh),CommonUtils.getString(R.string.com_talrotia_sz)};
			fragmentList.add(AShareRankBmpFrag.newInstance(0));
			fragmentList.add(AShareRankBmpFrag.newInstance(1));
			break;
		case 4:
			// The first tab of this section is a general index list, and the six tabs after it
			// each show the constituents of one index code.
			itemIcon = new boolean[]{false,true,true,true,true,true,true};
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_constituent_array);
			fragmentList.add(MarketIndexBmpFrag.newInstance("ChinaIndex"));
			fragmentList.add(AShareConstituentBmpFrag.newInstance("CSI.000010"));
			fragmentList.add(AShareConstituentBmpFrag.newInstance("CSI.000009"));
			fragmentList.add(AShareConstituentBmpFrag.newInstance("CSI.000002"));
			fragmentList.add(AShareConstituentBmpFrag.newInstance("SZSE.399001"));
			fragmentList.add(AShareConstituentBmpFrag.newInstance("SZSE.399004"));
			fragmentList.add(AShareConstituentBmpFrag.newInstance("SZSE.399015"));
			break;
		case 5:
			itemIcon = new boolean[]{false,true,true};
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_industry_array);
			fragmentList.add(new AShareIndustryUpDownBmpFrag());
			fragmentList.add(AShareIndustryOverviewBmpFrag.newInstance(0));
			fragmentList.add(AShareIndustryOverviewBmpFrag.newInstance(1));
			break;
		// This case adds a single sector fragment with the sort button visible.
		case 8:
			sort.setVisibility(View.VISIBLE);
			itemIcon = null;
			str = new String[]{};
			fragmentList.add(MarketSectorBmpFrag.newInstance("AH"));
			break;
		case 6:
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[]{true,true};
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_risk_array);
			fragmentList.add(AShareRiskBMPFrag.newInstance(0));
			fragmentList.add(AShareRiskBMPFrag.newInstance(1));
			break;
		case 7:
			// The education section turns off the refresh button that was enabled above.
			refresh.setVisibility(View.GONE);
			itemIcon =null;
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_education_array);
			fragmentList.add(AShareEducationFrag.newInstance("SH-HK"));
			fragmentList.add(AShareEducationFrag.newInstance("A-Share"));
			break;

		}
	}
	/**
	 * Toggles between modes 0 and 1; any other value stays unchanged but is still pushed out. The
	 * new mode goes to CommonScrollRefreshBmpFrag and the icon before the current child
	 * re-requests data, so the reload uses the new mode. SettingHelper.changeAshareViewMode is
	 * called last.
	 */
	final void changeViewMode(){
		if(AShareUtil.viewMode == 0){
			AShareUtil.viewMode = 1;
		}else if(AShareUtil.viewMode == 1){
			AShareUtil.viewMode = 0;
		}
		CommonScrollRefreshBmpFrag.setViewMode(AShareUtil.viewMode);
		view_mode.setSpinnerIcon(viewModeIcons[AShareUtil.viewMode]);
		if (childFM != null) {
			childFM.performRequest();
		}
		SettingHelper.changeAshareViewMode();
	}

	@Override
	public void changeMenu(int position) {
		// Choosing the section that is already open, after the first load, only refreshes the
		// current child and scrolls it to the top. The tabs and fragments are not rebuilt.
		if ((lastChildIndex != -1 && currentChildIndex == position)) { // 自己刷新
			if (childFM != null)
				childFM.refreshChildAndScrollTop();
			return;
		}
		// The base class changes the section first, and then initSubMenu builds it. Syncing the
		// spinner last keeps its shown selection in line with the section actually opened.
		super.changeMenu(position);
		initSubMenu(position);
		spinner.setSelection(position);
	}
	@Override
	public void dismissAllLoading(){
		if(childFM!=null)childFM.setLoadingVisibility(false);
	}

	
}
