/*
 * Shows the user's recent A-share searches as two sections, Shanghai codes (upCodes) first and
 * Shenzhen codes (downCodes) second, in either a sticky-header grid or a pinned-header list.
 * getCodesAndStruct rebuilds the shared lists from stored history. The grid adapter reads the flat
 * codes list and the list adapter reads sectionList, so edits made by the delete callback reach
 * both views on the next refreshGridOrList. sendRequest picks a field string for the current view
 * mode and starts a RefreshQuoteThread over codes, while _refreshUI stores the section times and
 * redraws.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentSearchAShareBmpFrag extends WatchlistScrollBmpFrag {
	
	private View view;
	private LayoutInflater mInflater;
	/**
	 * Copied into fieldList in this order on each getCodesAndStruct call.
	 */
	private String [] fieldID = new String[]{"1","4","3","2","34","40","36","41","42","315","9","10","11","12","18","327","286","422"};
	private List<List<String>> sectionList = new ArrayList<List<String>>();
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Each time the fragment becomes visible, a screen name matching the current view mode
			// is recorded; an unknown mode records nothing.
			switch (WatchListUtil.AviewMode) {
			case WatchListUtil.BLOCK:
				CommonUtils.setGAscreen("Portfolio_ARecentSearch_grid");
				break;
			case WatchListUtil.LIST:
				CommonUtils.setGAscreen("Portfolio_ARecentSearch_list");
				break;
			case WatchListUtil.CHAR:
				CommonUtils.setGAscreen("Portfolio_ARecentSearch_chart");
				break;
			default:
				break;
			}
		}
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp,null);
		mInflater = inflater;
		initViews();
		return createView(view);
	}
	
	/**
	 * Must run after onCreateView sets view. It calls getCodesAndStruct before building the
	 * adapters so they start with filled lists.
	 */
	private void initViews(){
		if(view!=null){
			UP_SIZE=20;
			DOWN_SIZE=20;
			upParams=RequestCommand.RT;
			downParams=RequestCommand.DL;
			upChartParams=RequestCommand.GROUP_ID+"=rt&type=csistock";
			downChartParams=RequestCommand.GROUP_ID+"=dl&type=szstock";
			getCodesAndStruct();
			remarkStr = new String[]{CommonUtils.getString(R.string.com_talrotia_sh_rt),CommonUtils.getString(R.string.com_talrotia_sz_dl)};
			swipe = (PullToRefreshLayout)view.findViewById(R.id.refresh_layout);
			swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isRefreshing = true;
					// With no history codes there is nothing to request, so the refresh spinner is
					// stopped at once instead of waiting for data that never comes.
					if(codes.size() == 0){
						compeleteRefresh();
					}else{
						performRequest();
					}
				}
			});
			mGridView=(StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
			mGridView.setNumColumns(SettingHelper.blockType);
			mGridView.setSwipe(swipe);
			mGridView.setHeadersIgnorePadding(true);
			mStickyAdapter=new StickyGridAdapter(codes, resultMap, mInflater);
			mStickyAdapter.setType(1);
			mStickyAdapter.setRemarks(remarkStr);
			mGridView.setAdapter(mStickyAdapter);
			
			mPinnedListView=(PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
			mPinnedListView.setSwipe(swipe);
			mPinnedHeaderAdapter=new ExpandAdapter(sectionList, resultMap, imgMap, mInflater);
			mPinnedHeaderAdapter.setType(1);
			mPinnedHeaderAdapter.setRemarks(remarkStr);
			View remarkTip=mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
			mPinnedListView.addFooterView(remarkTip);
			mPinnedListView.setAdapter(mPinnedHeaderAdapter);
			// The list starts visible and the grid hidden; showListViewOrGridView at the end then
			// applies the saved mode.
			mGridView.setVisibility(View.GONE);
			mPinnedListView.setVisibility(View.VISIBLE);
			mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
				@Override
				public void delete(String code) {
					// Removes the code from the flat list and from its section. The section lists
					// are the same objects held in sectionList, so the list adapter loses the row
					// too.
					codes.remove(code);
					if(upCodes.contains(code)){
						upCodes.remove(code);
					}else if(downCodes.contains(code)){
						downCodes.remove(code);
					}
					// The code's market, not the section it was found in, picks which stored
					// history is rewritten: 1 with upCodes for Shanghai, 2 with downCodes for
					// Shenzhen. Any other result leaves stored history untouched.
					int check= CommonUtils.checkCodevalid(code);
					if(check == CommonUtils.TYPE_SH){
						WatchListUtil.editRecentSearch(upCodes,1);
					}else if(check == CommonUtils.TYPE_SZ){
						WatchListUtil.editRecentSearch(downCodes,2);
					}
				}
			});
			showListViewOrGridView(WatchListUtil.AviewMode);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
		// REFRESH_UP_TIME carries SH times, REFRESH_DOWN_TIME carries SZ times, and REFRESH_ADAPTER
		// means the data is ready to draw.
		switch(msg.what){
		case REFRESH_UP_TIME:
			if(isRefreshing){
				compeleteRefresh();
			}
			upTimeStr = (String[])msg.obj;
			// timeStr[0] labels the first section and timeStr[1] the second, matching the order of
			// sectionList.
			timeStr[0] = QuoteUtils.getAllRefreshTime(upTimeStr,"SH");
			break;
		case REFRESH_DOWN_TIME:
			if(isRefreshing){
				compeleteRefresh();
			}
			downTimeStr = (String[])msg.obj;
			timeStr[1] = QuoteUtils.getAllRefreshTime(downTimeStr,"SZ");
			break;
		case REFRESH_ADAPTER:
			setLoadingVisibility(false);
			refreshGridOrList();
			break;
		}
		
	}

	@Override
	public void setReturnData(String res, PorDataStruct data,Map<String, Object> resultMap) {
		WatchListUtil.setReturnDataForAshare(res, data, resultMap);
	}

	@Override
	public void getCodesAndStruct() {
		// Everything is cleared first so repeated calls rebuild from current history rather than
		// appending duplicates.
		upCodes.clear();
		downCodes.clear();
		codes.clear();
		fieldList.clear();
		sectionList.clear();
		upCodes.addAll(WatchListUtil.getSHCodeHistory());
		downCodes.addAll(WatchListUtil.getSZCodeHistory());
		// codes is upCodes followed by downCodes, so upCodes.size() is where the SZ entries start;
		// e.g. 3 SH and 2 SZ codes give five codes with SZ starting at index 3.
		codes.addAll(upCodes);
		codes.addAll(downCodes);
		// sectionList holds references to upCodes and downCodes, not copies.
		sectionList.add(upCodes);
		sectionList.add(downCodes);
		for (String field : fieldID) {
			fieldList.add(field);
		}
		structureDataForSort(codes,upCodes.size());
	}
	protected void refreshGridOrList(){
		mStickyAdapter.setTimes(timeStr);
		mStickyAdapter.setList(codes);
		mPinnedHeaderAdapter.setTimes(timeStr);
		mPinnedHeaderAdapter.setList(sectionList);
	}
	@Override
	public void sendRequest() {
		// Chart mode uses the full A-share field string; grid, list and any other mode use the
		// unexpanded one.
		switch (WatchListUtil.AviewMode) {
		case WatchListUtil.CHAR:
			fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_url,RequestCommand.UNDEFINE);
			break;
		default:
			fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_ashare_stock_unexpand_url,RequestCommand.UNDEFINE);
			break;
		}
		new RefreshQuoteThread(this, codes).start();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared lists and the result map, then notifies both adapters so they stop
		// drawing rows for cleared data.
		codes.clear();
		sectionList.clear();
		upCodes.clear(); 
		downCodes.clear();
		resultMap.clear();
		mStickyAdapter.notifyDataSetChanged();
		mPinnedHeaderAdapter.notifyDataSetChanged();
	}

}
