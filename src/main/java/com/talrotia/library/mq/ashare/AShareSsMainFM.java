/*
 * Builds the A-share connect screen: a menu spinner picks one of eight sections, and initScoll
 * fills the shared tab titles (str), per-tab icon flags (itemIcon) and child fragment list for
 * that section. For most sections it picks an Ss or a Bmp fragment variant per exchange, based on
 * the Shanghai and Shenzhen quote types. The view-mode toggle flips AShareUtil.viewMode, which is
 * also pushed into the static view mode of both scroll-refresh base classes. onCreateView seeds
 * that static mode before initViews runs, and initViews ends by opening the current section
 * through changeMenu.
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
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.IndexBarSsFM;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.mq.market.MarketIndexSsFrag;
import com.talrotia.library.mq.market.MarketSectorSsFrag;

/**
 * For Shanghai-Shenzhen Connect (沪深港通, 深港通, 沪港通)
 */
public class AShareSsMainFM extends CommonBaseFragment {
	/**
	 * Filter spinner bound to R.id.filter; it shows only an icon and is made visible by initScoll
	 * just for the two connect sections (cases 1 and 2).
	 */
	public CustomSpinner more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_ashare_main, null);
		// Both base classes get the stored mode before any child fragment is created, so children
		// built in initScoll start in the same mode as the toggle icon.
		CommonScrollRefreshSsFrag.setViewMode(AShareUtil.viewMode);
		CommonScrollRefreshBmpFrag.setViewMode(AShareUtil.viewMode);
		initViews();
		return view;
	}

	@Override
	protected void initViews() {
		// The superclass call runs first because the code below uses refresh and pagerStrip, which
		// this class never assigns itself.
		super.initViews();
		view_mode = (CustomSpinner) view.findViewById(R.id.mode);
		sort = (ImageView) view.findViewById(R.id.sort);
		time_ll = (LinearLayout) view.findViewById(R.id.time_ll);
		time_ll.setVisibility(View.GONE);
		time = (TransTextView) view.findViewById(R.id.time);
		ashare_ll = (LinearLayout) view.findViewById(R.id.ashare_hint);
		ashare_ll_tv = (TransTextView) view.findViewById(R.id.ashare_hint_tv);
		ashare_sz_ll = (LinearLayout) view.findViewById(R.id.ashare_sz_hint);
		more = (CustomSpinner) view.findViewById(R.id.filter);
		sort.setOnClickListener(listener);
		indexbar = new IndexBarSsFM();
		CommonUtils.switchFragment(this, R.id.indexbar_content, indexbar);
		// Narrows the filter spinner to 28 (units as CommonUtils.reSizeView takes them) while it
		// keeps the parent height.
		CommonUtils.reSizeView(more, 28, ViewGroup.LayoutParams.MATCH_PARENT);
		more.setSpinnerIcon(R.drawable.com_talrotia_icon_more);
		more.setTextViewVisibility(false);
		// Any update type other than 0 hides the manual refresh control for the whole screen; case
		// 7 of initScoll also hides it.
		if (SettingHelper.updateType != 0) {
			refresh.setVisibility(View.GONE);
		}
		pagerStrip.setTabSelectedListener(new TabPagerStrip.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				// This sets the icon on the tab held in the position field, not on the newly
				// selected index, so it refreshes the icon of whichever tab that field names.
				pagerStrip.setItemIcon(position, viewModeIcons[AShareUtil.viewMode]);
			}

			@Override
			public void onTabReSelected(int index) {
				// Tapping the tab that is already selected acts like the view-mode button: it
				// toggles the mode and updates that tab's icon.
				changeViewMode();
				pagerStrip.setItemIcon(index, viewModeIcons[AShareUtil.viewMode]);
			}
		});
		initSpinner();
	}

	private void initSpinner() {
		// The order of these eight labels sets the menu index passed to changeMenu and matched by
		// the case labels in initScoll, e.g. index 3 is the top-20 ranking and 7 is education.
		String[] strings = new String[] { CommonUtils.getString(R.string.com_talrotia_menu_ashare_quota),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_connect), CommonUtils.getString(R.string.com_talrotia_menu_ashare_sz_connect), CommonUtils.getString(R.string.com_talrotia_menu_ashare_top_20),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_index), CommonUtils.getString(R.string.com_talrotia_menu_ashare_industry), CommonUtils.getString(R.string.com_talrotia_menu_ashare_riskalert),
				CommonUtils.getString(R.string.com_talrotia_menu_ashare_education) };

		CustomSpinnerTwoAdapter mainAdapt = new CustomSpinnerTwoAdapter(CommonUtils.curActivity, strings);
		spinner.setAdapter(mainAdapt);
		spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
			@Override
			public void onItemClick(int currentChildIndex) {
				changeMenu(currentChildIndex);
			}
		});
		// The icon is read from viewModeIcons by the current mode, so AShareUtil.viewMode must be
		// a valid index there before this runs.
		view_mode.setSpinnerIcon(viewModeIcons[AShareUtil.viewMode]);
		view_mode.setTextViewVisibility(false);
		view_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewMode();
				pagerStrip.setItemIcon(position, viewModeIcons[AShareUtil.viewMode]);
			}
		});
		// Opens the section that currentChildIndex already holds, so the first screen shown
		// matches the stored menu index.
		changeMenu(currentChildIndex);
	}

	@Override
	protected void initScoll(int currentChildIndex) {
		// These controls are hidden and the time text is cleared on every section change; each
		// case then shows only what it needs.
		more.setVisibility(View.GONE);
		sort.setVisibility(View.GONE);
		view_mode.setVisibility(View.GONE);
		time.setText("");
		switch (currentChildIndex) {
		// Industry: three tabs. The first tab uses the Bmp up/down fragment only when neither
		// exchange uses the Ss quote type. The second and third tabs (argument 0 and 1) each
		// follow their own exchange's quote type.
		case 5:
			// itemIcon holds one flag per fragment added in the same case, e.g. three flags here
			// for three fragments.
			itemIcon = new boolean[] { false, true, true };
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_industry_array);
			if (!(ConfigurationUtils.isShQuoteTypeSs() || ConfigurationUtils.isSzQuoteTypeSs())) {
				fragmentList.add(new AShareIndustryUpDownBmpFrag());
			} else {
				fragmentList.add(new AShareIndustryUpDownSsFrag());
			}
			if (ConfigurationUtils.isShQuoteTypeSs()) {
				fragmentList.add(AShareIndustryOverviewSsFrag.newInstance(0));
			} else {
				fragmentList.add(AShareIndustryOverviewBmpFrag.newInstance(0));
			}
			if (ConfigurationUtils.isSzQuoteTypeSs()) {
				fragmentList.add(AShareIndustryOverviewSsFrag.newInstance(1));
			} else {
				fragmentList.add(AShareIndustryOverviewBmpFrag.newInstance(1));
			}
			break;
		case 8:
			sort.setVisibility(View.VISIBLE);
			itemIcon = null;
			str = new String[] {};
			// A single AH sector fragment with no tab titles; the sort button is shown only for
			// this case.
			fragmentList.add(MarketSectorSsFrag.newInstance("AH"));
			break;
		case 1:
			more.setVisibility(View.VISIBLE);
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[] { true, true };
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_connect_array);
			if (ConfigurationUtils.isShQuoteTypeSs()) {
				// Only the northbound tab switches between Ss and Bmp by quote type; the
				// southbound tab always uses the Ss fragment.
				fragmentList.add(AShareConnectSsFrag.newInstance(AShareUtil.NORTHBOUND_SH));
			} else {
				fragmentList.add(AShareConnectBmpFrag.newInstance(AShareUtil.NORTHBOUND_SH));
			}
			fragmentList.add(AShareConnectSsFrag.newInstance(AShareUtil.SOUTHBOUND_SH));
			break;
		case 2:
			more.setVisibility(View.VISIBLE);
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[] { true, true };
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_sz_connect_array);
			if (ConfigurationUtils.isSzQuoteTypeSs()) {
				fragmentList.add(AShareConnectSsFrag.newInstance(AShareUtil.NORTHBOUND_SZ));
			} else {
				fragmentList.add(AShareConnectBmpFrag.newInstance(AShareUtil.NORTHBOUND_SZ));
			}
			fragmentList.add(AShareConnectSsFrag.newInstance(AShareUtil.SOUTHBOUND_SZ));
			break;
		case 0:
			str = new String[] {};
			itemIcon = null;
			fragmentList.add(new AShareQuotaSsFrag());
			break;
		case 4:
			// Seven flags for seven tabs: the ChinaIndex market list, then three constituent lists
			// per exchange. Each group of three switches between Ss and Bmp as a block.
			itemIcon = new boolean[] { false, true, true, true, true, true, true };
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_constituent_array);
			fragmentList.add(MarketIndexSsFrag.newInstance("ChinaIndex"));
			if (ConfigurationUtils.isShQuoteTypeSs()) {
				fragmentList.add(AShareConstituentSsFrag.newInstance("CSI.000010"));
				fragmentList.add(AShareConstituentSsFrag.newInstance("CSI.000009"));
				fragmentList.add(AShareConstituentSsFrag.newInstance("CSI.000002"));
			} else {
				fragmentList.add(AShareConstituentBmpFrag.newInstance("CSI.000010"));
				fragmentList.add(AShareConstituentBmpFrag.newInstance("CSI.000009"));
				fragmentList.add(AShareConstituentBmpFrag.newInstance("CSI.000002"));
			}
			if (ConfigurationUtils.isSzQuoteTypeSs()) {
				fragmentList.add(AShareConstituentSsFrag.newInstance("SZSE.399001"));
				fragmentList.add(AShareConstituentSsFrag.newInstance("SZSE.399004"));
				fragmentList.add(AShareConstituentSsFrag.newInstance("SZSE.399015"));
			} else {
				fragmentList.add(AShareConstituentBmpFrag.newInstance("SZSE.399001"));
				fragmentList.add(AShareConstituentBmpFrag.newInstance("SZSE.399004"));
				fragmentList.add(AShareConstituentBmpFrag.newInstance("SZSE.399015"));
			}
			break;
		case 3:
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[] { true, true };
			// Top-20 tab titles come from two single strings, not from a string array like the
			// other cases.
			str = new String[] { CommonUtils.getString(R.string.com_talrotia_sh), CommonUtils.getString(R.string.com_talrotia_sz) };
			if (ConfigurationUtils.isShQuoteTypeSs()) {
				fragmentList.add(AShareRankSsFrag.newInstance(0));
			} else {
				fragmentList.add(AShareRankBmpFrag.newInstance(0));
			}

			if (ConfigurationUtils.isSzQuoteTypeSs()) {
				fragmentList.add(AShareRankSsFrag.newInstance(1));
			} else {
				fragmentList.add(AShareRankBmpFrag.newInstance(1));
			}

			break;
		case 6:
			view_mode.setVisibility(View.VISIBLE);
			itemIcon = new boolean[] { true, true };
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_risk_array);
			if (ConfigurationUtils.isShQuoteTypeSs()) {
				fragmentList.add(AShareRiskSsFrag.newInstance(0));
			} else {
				fragmentList.add(AShareRiskBMPFrag.newInstance(0));
			}
			if (ConfigurationUtils.isSzQuoteTypeSs()) {
				fragmentList.add(AShareRiskSsFrag.newInstance(1));
			} else {
				fragmentList.add(AShareRiskBMPFrag.newInstance(1));
			}
			break;
		case 7:
			// Education pages have no live data, so the refresh control and the time row are both
			// hidden.
			refresh.setVisibility(View.GONE);
			time_ll.setVisibility(View.GONE);
			itemIcon = null;
			str = CommonUtils.globalResources.getStringArray(R.array.com_talrotia_ashare_education_array);
			fragmentList.add(AShareEducationFrag.newInstance("SH-HK"));
			fragmentList.add(AShareEducationFrag.newInstance("A-Share"));
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles AShareUtil.viewMode between 0 and 1; any other value is left as is. The value
	 * indexes viewModeIcons, so it must stay a valid index there.
	 */
	final void changeViewMode() {
		if (AShareUtil.viewMode == 0) {
			AShareUtil.viewMode = 1;
		} else if (AShareUtil.viewMode == 1) {
			AShareUtil.viewMode = 0;
		}
		// The button icon is updated even with no child fragment; the rest only runs when childFM
		// is present.
		view_mode.setSpinnerIcon(viewModeIcons[AShareUtil.viewMode]);
		if (childFM != null) {
			CommonScrollRefreshSsFrag.setViewMode(AShareUtil.viewMode);
			CommonScrollRefreshBmpFrag.setViewMode(AShareUtil.viewMode);
			if (childFM instanceof CommonScrollRefreshSsFrag) {
				// In mode 0 the Ss child's timer is cancelled before the adapter is redrawn. In
				// mode 1 it keeps running, and performRequest below reloads the data either way.
				if (AShareUtil.viewMode == 0) {
					((CommonScrollRefreshSsFrag) childFM).cancelTimer();
				}
				childFM.mHandler.sendEmptyMessage(CommonScrollRefreshSsFrag.REFRESH_ADAPTER);
			}
			childFM.performRequest();
			childFM.setLoadingVisibility(false);
		}
		// SettingHelper is called after the child update, for every toggle.
		SettingHelper.changeAshareViewMode();
	}

	@Override
	public void changeMenu(int index) {
		// Choosing the section already shown does not rebuild it; the current child is refreshed
		// and scrolled to the top instead. While lastChildIndex is -1, the same index still goes
		// through the full rebuild, which lets the first call from initSpinner build the screen.
		if (lastChildIndex != -1 && currentChildIndex == index) {
			if (childFM != null) {
				childFM.refreshChildAndScrollTop();
			}
			return;
		}
		super.changeMenu(index);
		// The superclass switch runs before initSubMenu, and the spinner selection is synced last,
		// so a change that did not start from the spinner still shows the right item.
		initSubMenu(index);
		spinner.setSelection(index);
	}

	@Override
	public void dismissAllLoading() {
		// Only the current child's loading indicator is hidden; nothing else is shown or
		// cancelled.
		if (childFM != null) {
			childFM.setLoadingVisibility(false);
		}
	}
}
