/*
 * Shows a ranked list of the stocks in one industry, where the industry is picked from a spinner
 * and the sort field and order come from the base class. structList builds the spinner titles and
 * resolves industryCode and index, using the dashboard's top or low industry pick when its
 * isClickHKIndustry20 flag is set. sendSortRequest then asks for up to totalnum sorted codes for
 * that industry. The SORTED_CODES message fills codes and starts a quote thread, and
 * REFRESH_ADAPTER hands the list to the adapter. The dashboard flag is cleared after structList
 * applies it, when the user picks from the spinner, and in onDestroy.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandNormalAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisFM;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketIndustryOverviewBmpFrag extends CommonTitleSortBmpFrag{
	private View view;
	private ExpandNormalAdapter adapter;
	/**
	 * Sent as the count argument of the sorted-code request, with start 0, so one request asks for
	 * up to 2000 codes.
	 */
	private int totalnum = 2000;// 一页要拿多少个数据

	/**************分行业标题*****************************************/
	CustomSpinner spinner;
	/**
	 * Reallocated on each structList run to the size of spinnerTitles, so toArray fills it in
	 * place.
	 */
	String[] spinnerTitlesStrs;
	/**
	 * Kept parallel to industryCodes: a title and its code share an index, and spinner positions
	 * are read through that index.
	 */
	List<String> spinnerTitles = new ArrayList<String>();
	List<String> industryCodes = new ArrayList<String>();
	/****************************************************************/
	private String sortUrl;
	/**
	 * Assigned in onCreateView, after initViews, so other code can reach the live fragment through
	 * it.
	 */
	public static  MarketIndustryOverviewBmpFrag instance;
	/**
	 * While empty or null, sendSortRequest sends nothing and only hides the loading view.
	 */
	String industryCode;
	int index;
	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case REFRESH_ADAPTER:// 数据返回
			setLoadingVisibility(false);
			// isRefreshing is set only by the pull listener, so the pull animation is finished
			// only for a pull the user started.
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			adapter.setList(codes);
			break;
		case RequestCommand.REFRESH_TIME:
			CommonBaseFragment.time_ll.setVisibility(View.VISIBLE);
			String timeTxt = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
			// The reply carries the refresh times as a String[], which QuoteUtils formats for the
			// HK market after the tip text.
			String[] times = (String[]) msg.obj;
			CommonBaseFragment.time.setText(timeTxt + QuoteUtils.getAllRefreshTime(times, "HK"));
			break;
		case RequestCommand.SORTED_CODES:
			String all = (String) msg.obj;
			codes.clear();
			// The reply is one comma-joined string, so "A,B,C" becomes a list of three codes.
			codes.addAll(QuoteUtils.convertStringToList(all, ","));
			adapter.setList(codes);
			// An empty list hides the loading view and ends a user-started pull; no quote thread
			// is started for it.
			if (codes.size() == 0) {
				setLoadingVisibility(false);
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
			} else {
				structureDataForSort(codes);
				new CommonScrollRefreshBmpFrag.RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(
						mListView, codes)).start();
			}
			break;
		case UIREADY:
			MarketBmpMainFM.sort.setVisibility(View.VISIBLE);
			MarketBmpMainFM.view_mode.setVisibility(View.VISIBLE);
			resetArrow();
			// The old title id is kept so that changeArrow gets both the previous and the new
			// position.
			lastId = currentId;
			if (sortFieIdMap.get(sortField) != null) {
				currentId = sortFieIdMap.get(sortField);
			} else {
				// A sort field with no entry in sortFieIdMap falls back to title id 0.
				currentId = 0;
			}
			changeArrow(currentId, lastId);
			popup.setSortFieldOrder(sortField, sortOrder);
			break;
		}
	}

	/**
	 * Only stores the code and rebuilds the list; structList then finds the code's spinner
	 * position and selects it.
	 */
	public void jumpFromMarketIndustryUpDown(String industryCode){
		this.industryCode=industryCode;
		structList();
	}

	@Override
	public void sendSortRequest() {
		// An empty or null industryCode happens before structList has resolved a code, so no
		// request is sent.
		if (TextUtils.isEmpty(industryCode)) {
			setLoadingVisibility(false);
			return;
		}
		// viewMode 0 picks the unexpanded URL template for fieldStr, and any other value picks the
		// expanded one.
		if (MarketUtil.viewMode == 0) {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_unexpand_url, RequestCommand.DL);
		} else {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_url, RequestCommand.DL);
		}
		RequestCommand.send4SortedCodes(mHandler, sortUrl, "2", industryCode, sortField, sortOrder, 0, totalnum, "", "");
	}
	
	@Override
	public void sendRequest() {
		// Pull-to-refresh and base-class requests both pass through the same industry check.
		sendSortRequest();
	}

	@Override
	public void setReturnData(String strResult, PorDataStruct porDataStruct, Map<String, Object> maps) {
		// Both parsers run on every reply, the general one first and then the HK one.
		MarketUtil.setReturnCodeData(strResult, porDataStruct, maps);
		MarketUtil.setReturnCodeDataHK(strResult, porDataStruct, maps);
	}

	private void initViews() {
		chartParams = RequestCommand.GROUP_ID + "=dl";
		titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer };
		sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43", "55" };
		findTitleAndSetClick(view);

		sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before performRequest so that the reply handlers know to end the pull
				// animation.
				isRefreshing = true;
				performRequest();
			}
		});
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		adapter = new ExpandNormalAdapter(codes, resultMap, imgMap);
		mListView.setAdapter(adapter);
		mListView.setSwipe(swipe);
		mListView.setOnScrollListener(this);
		spinner = (CustomSpinner) view.findViewById(R.id.spinner);
		spinner.setPopupWidth(CommonUtils.screenWidth);
		spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
		spinner.setOnItemClickListener(new OnItemClickedListener() {
			@Override
			public void onItemClick(int postion) {
				// A manual pick clears the dashboard preset, so a later structList keeps the
				// user's industry.
				if(DashBoardMarketAnalysisFM.instance!=null&&DashBoardMarketAnalysisFM.instance.isClickHKIndustry20){
					DashBoardMarketAnalysisFM.instance.isClickHKIndustry20=false;
				}
				index = postion;
				// Uses the position directly as an index into industryCodes, which holds because
				// the spinner titles are built in the same order.
				industryCode = industryCodes.get(postion);
				performRequest();
				// Jumps back to the top, since the list now holds a different industry.
				mListView.setSelection(0);
			}

		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_market_rank, container, false);
		code108 = new String[] { "77" };
		initViews();
		instance = this;
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			CommonUtils.setGAscreen("HKStock_Industry");
		}
	}
	
	@Override
    public void structList() {
		// The base class runs first; the titles are then built in the order of industryCodes after
		// it has been passed to getIndustryOrderByEnName.
		super.structList();
        MarketUtil.getIndustryOrderByEnName(industryCodes,0);
        spinnerTitles.clear();
        index=0;
        for (int i = 0; i < industryCodes.size(); i++) {
            final String industryCodeStr = industryCodes.get(i);
            spinnerTitles.add(DataLoadScreen.getIndustryName(0,industryCodeStr, SettingHelper.globalLan));
            // If the current code is in the list, index points to it; if it appears more than
            // once, the last match wins.
            if(industryCodeStr.equals(industryCode)){
            	index=i;
            }
        }
       // Index 0 means either no match or a match at the first entry, so industryCode becomes the
       // first code. For example, with codes [X, Y] and a null industryCode, it becomes X. An
       // empty list leaves it as it was.
       if (index==0&&industryCodes.size()> index) {
				industryCode = industryCodes.get(index);
			}
       // The dashboard preset is matched by title text, not by code. Type 1 uses
       // topIndustryCategory sorted on field "36" descending; any other type uses
       // lowIndustryCategory sorted ascending. Neither sort is set when the category is empty.
       if(DashBoardMarketAnalysisFM.instance!=null&&DashBoardMarketAnalysisFM.instance.isClickHKIndustry20){
			if(DashBoardMarketAnalysisFM.instance.industryType==1){
				if(!TextUtils.isEmpty(DashBoardMarketAnalysisFM.instance.topIndustryCategory)){
					for (int i = 0; i < spinnerTitles.size(); i++) {
						if(spinnerTitles.get(i).equals(DashBoardMarketAnalysisFM.instance.topIndustryCategory)){
							index=i;
							industryCode = industryCodes.get(index);
						}
					}
					setFieldAndOrder("36", "D");
				}
			}else{
				if(!TextUtils.isEmpty(DashBoardMarketAnalysisFM.instance.lowIndustryCategory)){
					for (int i = 0; i < spinnerTitles.size(); i++) {
						if(spinnerTitles.get(i).equals(DashBoardMarketAnalysisFM.instance.lowIndustryCategory)){
							index=i;
							industryCode = industryCodes.get(index);
						}
					}
					setFieldAndOrder("36", "A");
				}
			}
			// Cleared here so the preset applies to only one rebuild.
			DashBoardMarketAnalysisFM.instance.isClickHKIndustry20=false;
		}
		// The spinner adapter and selection are applied through mHandler rather than directly,
		// using the index resolved above.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
                spinnerTitlesStrs = new String[spinnerTitles.size()];
                spinner.setAdapter(new CustomSpinnerAdapter(spinnerTitles.toArray(spinnerTitlesStrs)));
                spinner.setSelection(index);
            }
        });
    }
	
	@Override
	public void onDestroy() {
		// Clears the preset so that it is not left pending after this fragment goes away.
		if(DashBoardMarketAnalysisFM.instance!=null&&DashBoardMarketAnalysisFM.instance.isClickHKIndustry20){
			DashBoardMarketAnalysisFM.instance.isClickHKIndustry20=false;
		}
		super.onDestroy();
	}
}
