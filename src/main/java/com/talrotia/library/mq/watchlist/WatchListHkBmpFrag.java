/*
 * Shows the Hong Kong watch list as a sticky-header grid or a two-section pinned-header list. It
 * splits the saved codes into an up part and a down part, which are quoted and sorted with
 * separate request parameters. getCodesAndStruct rebuilds codes, upCodes, downCodes and
 * sectionList, and initViews must set UP_SIZE and the params before calling it. sendRequest either
 * rebuilds the sections and refreshes quotes directly or goes through sendSortRequest, after which
 * _refreshUI receives refresh times and adapter refresh messages on the handler. onDestroyView
 * clears the shared collections and stores the current sort choice back into WatchListUtil.
 */
package com.talrotia.library.mq.watchlist;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAdapter;
import com.talrotia.library.android.adapter.StickyGridAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.components.stickygridheader.StickyGridHeadersGridView;
import com.talrotia.library.external.RefreshContentFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.guide.Guide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <br>/!|\ CAUTION ABOUT DIFFERENT KIND OF CODES /!|\
 * <br>codes are divided into two parts, up part and down part, running with different servers.
 * <br>when HK quote type is BMP, section 0 is requested with upParams = RequestCommand.RT and upChartParams = RequestCommand.GROUP_ID + "=rt",
 * <br>section 1 (DL) with downParams = RequestCommand.DL and downChartParams = RequestCommand.GROUP_ID + "=dl".
 * <br>
 * <br>when receiving the return data from the socket, each registered structure
 * <br>stores its section as an attribute, that is why we need PorDataStruct::section
 * <br>
 * <br>when refreshing ui, we need to attach the header and the data of the up or down part,
 * <br>so the List<List<String>> sectionList is used to do so.
 */
public class WatchListHkBmpFrag extends WatchListTitleSortBmpFrag {
	
	private View view;
	private LayoutInflater mInflater;
	/**
	 * Field identifiers copied into fieldList on every getCodesAndStruct call, right after
	 * fieldList is cleared, so the list never accumulates duplicates.
	 */
	private String[] fieldID = new String[] { "1", "4", "3", "2", "34", "40", "36", "41", "42", "37", "38", "55", "43", "9", "10", "11", "12","422","49"};
	/**
	 * Holds exactly two entries, the upCodes and downCodes list objects themselves, so any later
	 * clear or addAll on those lists is seen by the list adapter without rebuilding this list.
	 */
	private List<List<String>> sectionList = new ArrayList<List<String>>();//used for pinnedHeaderAdapter
	/**
	 * Code strings of each section, recomputed whenever the sections are split; an empty string
	 * means that section has no codes, and its sort request is skipped.
	 */
	String upCodesStr = "";
	String downCodesStr = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_watchlist_bmp, null);
		mInflater = inflater;
		// initViews builds the footer and both adapters with mInflater, so it is assigned first.
		initViews();

		return createView(view);
	}

	// 初始化view
	private void initViews() {

		if (view != null) {
			
			String delayRemark = "";
			if (CommonUtils.isMQ()) {
				delayRemark = CommonUtils.getString(R.string.com_talrotia_tip_realtime_provided_by_HKEx) 
						+ "\n"+CommonUtils.getString(R.string.com_talrotia_tip_20rt_only);
			}
			// With BMP, the first 20 codes are real-time and the rest delayed; otherwise up to 50
			// codes form section 0 with delayed parameters for both parts. The split in
			// getCodesAndStruct only uses UP_SIZE, so these values must be set before it runs.
			if (ConfigurationUtils.isHkQuoteTypeBmp()) {
				UP_SIZE = 20;
				DOWN_SIZE = 30;
				upParams = RequestCommand.RT;
				downParams = RequestCommand.DL;
				upChartParams = RequestCommand.GROUP_ID + "=rt";
				downChartParams = RequestCommand.GROUP_ID + "=dl";
				remarkStr = new String[] { CommonUtils.getString(R.string.com_talrotia_tip_realtime),
						CommonUtils.getString(R.string.com_talrotia_tip_dl15), delayRemark };
			} else {
				UP_SIZE = 50;
				DOWN_SIZE = 0;
				upParams = RequestCommand.DL;
				downParams = RequestCommand.DL;
				upChartParams = RequestCommand.GROUP_ID + "=dl";
				downChartParams = RequestCommand.GROUP_ID + "=dl";
				remarkStr = new String[] { CommonUtils.getString(R.string.com_talrotia_tip_dl15),
						CommonUtils.getString(R.string.com_talrotia_tip_dl15), delayRemark };
			}
			getCodesAndStruct();

			swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
			swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// isRefreshing lets the next REFRESH_UP_TIME or REFRESH_DOWN_TIME message end
					// the pull animation; with no codes no such message comes, so the refresh ends
					// at once.
					isRefreshing = true;
					if (codes.size() == 0) {
						compeleteRefresh();
					} else {
						performRequest();
					}
				}
			});
			//init top sort bar
			findTitleAndSetClick(view, WatchListUtil.HKWlSortField, WatchListUtil.HKWlSortOrder);
			//create view type : grid
			mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.stickyGridHeadersGridView1);
			mGridView.setNumColumns(SettingHelper.blockType);
			mGridView.setSwipe(swipe);
			mGridView.setHeadersIgnorePadding(true);
			mStickyAdapter = new StickyGridAdapter(codes, resultMap, mInflater);
			mStickyAdapter.setRemarks(remarkStr);
			mGridView.setAdapter(mStickyAdapter);

			//create view type : list
			mPinnedListView = (PinnedHeaderListView) view.findViewById(R.id.pinnedHeaderListView1);
			mPinnedListView.setSwipe(swipe);
			mPinnedHeaderAdapter = new ExpandAdapter(sectionList, resultMap,imgMap, mInflater);
			mPinnedHeaderAdapter.setRemarks(remarkStr);
			mPinnedHeaderAdapter.setmCallBack(new WatchListUtil.DeleteCallBack() {
				
				@Override
				public void delete(String code) {
					// Re-splits the remaining codes at UP_SIZE after a deletion: with UP_SIZE 20
					// and 21 codes, deleting one leaves 20, all in upCodes, with downCodes empty.
					// Each up code's structure in resultMap, which must already hold an entry for
					// it, gets section 0. The new list is then saved through editWatchList.
					codes.remove(code);
					upCodes.clear();
					downCodes.clear();
					int listsize = codes.size();
					if (listsize <= UP_SIZE)
						upCodes.addAll( codes );
					else {
						upCodes.addAll(codes.subList( 0, UP_SIZE ));
						downCodes.addAll(codes.subList( UP_SIZE, listsize ));
					}
					for (int i = 0; i < upCodes.size(); i++) {
						((PorDataStruct) resultMap.get(upCodes.get(i))).setSection(0);
					}
					upCodesStr = QuoteUtils.convertToString(upCodes);
					downCodesStr = QuoteUtils.convertToString(downCodes);
					WatchListUtil.editWatchList(codes,0);
				}
			});
			View footerView = mInflater.inflate(R.layout.com_talrotia_remark_tip_hkex, null);
			mPinnedListView.addFooterView(footerView);
			mPinnedListView.setAdapter(mPinnedHeaderAdapter);
			
			showListViewOrGridView(WatchListUtil.viewMode);
		}
	}

	@Override
	public void sendSortRequest() {

		// Runs off the UI thread; codes is cleared through mHandler, and each section's sorted
		// codes are added back to codes in its own callback.
		new Thread() {
			public void run() {
				super.run();
				
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						codes.clear();
					}
				});
				if (!TextUtils.isEmpty(upCodesStr))
					RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
	
						@Override
						public String handleCodes(String result) {
							// Reorders upCodes by the server result and appends codes missing from
							// it in their old order: upCodes [A,B,C] with result "C,A" becomes
							// [C,A,B]. The up part is inserted at the front of codes so it stays
							// before the down part.
							List<String> tempList = new ArrayList<String>(upCodes);
							upCodes.clear();
							upCodes.addAll(QuoteUtils.convertStringToList(result, ","));
							tempList.removeAll(upCodes);
							upCodes.addAll(tempList);
							
							codes.addAll(0,upCodes);
							/* update UI */
							new RefreshQuoteThread(WatchListHkBmpFrag.this, codes).start();
							return null;
						}
	
						@Override
						public void errorResponse() {
							// On failure the up part keeps its previous order and is still shown.
							codes.addAll(0,upCodes);
							new RefreshQuoteThread(WatchListHkBmpFrag.this, codes).start();
						}
					}, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "0", sortField,
							sortOrder, 0, upCodes.size(), upCodesStr, "", true);
	
				if (!TextUtils.isEmpty(downCodesStr))
					RequestCommand.send4SortedCodes(new RefreshContentFragment.SortCodesCallBack() {
	
						@Override
						public String handleCodes(String result) {
							// Same reordering as the up part, but the result is appended to the
							// end of codes.
							List<String> tempList = new ArrayList<String>(downCodes);
							downCodes.clear();
							downCodes.addAll(QuoteUtils.convertStringToList(result, ","));
							tempList.removeAll(downCodes);
							downCodes.addAll(tempList);
							
							codes.addAll(downCodes);
							/* update UI */
							new RefreshQuoteThread(WatchListHkBmpFrag.this, codes).start();
							return null;
						}
	
						@Override
						public void errorResponse() {
							codes.addAll(downCodes);
							new RefreshQuoteThread(WatchListHkBmpFrag.this, codes).start();
						}
					}, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL), "6", "0", sortField,
							sortOrder, 0, downCodes.size(), downCodesStr, "", true);
				
				// With both sections empty no callback will fire, so loading is hidden here.
				if (TextUtils.isEmpty(upCodesStr) && TextUtils.isEmpty(downCodesStr))
					setLoadingVisibility(false);
				
			}

		}.start();
	}

	// not return list , just handle the codes structure
	@Override
	public void getCodesAndStruct() {
		// Clears every collection first, so repeated calls rebuild from the saved watch list
		// instead of appending to stale data.
		upCodes.clear();
		downCodes.clear();
		fieldList.clear();
		codes.clear();
		sectionList.clear();
		
		codes.addAll(WatchListUtil.getHKWatchListCode());
		//special sorting order A reverses the codes
		if ("A".equals(WatchListUtil.myOrderSortOrder)) {
			Collections.reverse(codes);
		}
		
		int listsize = codes.size();
		// / !|\ CAUTION ABOUT DIFFERENT KIND OF CODES
		if (listsize <= UP_SIZE)
			upCodes.addAll( codes );
		else {
			// With UP_SIZE 20 and 25 codes, indexes 0 to 19 go to upCodes and 20 to 24 to
			// downCodes; addAll copies the subList views, so the sections stay independent of
			// codes.
			upCodes.addAll(codes.subList( 0, UP_SIZE ));
			downCodes.addAll(codes.subList( UP_SIZE, listsize ));
		}
		sectionList.add(upCodes);
		sectionList.add(downCodes);
		upCodesStr = QuoteUtils.convertToString(upCodes);
		downCodesStr = QuoteUtils.convertToString(downCodes);
		Collections.addAll(fieldList, fieldID);
		structureDataForSort(codes, UP_SIZE);
	}

	@Override
	protected void refreshGridOrList() {
		// The grid shows the flat codes list, while the list adapter gets the two sections; both
		// receive timeStr, whose slots 0 and 1 hold the up and down refresh times.
		if (mStickyAdapter != null) {
			mStickyAdapter.setTimes(timeStr);
			mStickyAdapter.setList(codes);
		}
		if (mPinnedHeaderAdapter != null) {
			mPinnedHeaderAdapter.setTimes(timeStr);
			mPinnedHeaderAdapter.setList(sectionList);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		case REFRESH_UP_TIME:
			// The first time message after a pull-to-refresh ends the refresh animation.
			if (isRefreshing)
				compeleteRefresh();
			// REFRESH_UP_TIME carries the up-section refresh times and REFRESH_DOWN_TIME the down-section
			// ones, each going to its own timeStr slot.
			upTimeStr = (String[]) msg.obj;
			timeStr[0] = QuoteUtils.getAllRefreshTime(upTimeStr, "HK");
			break;
		case REFRESH_DOWN_TIME:
			if (isRefreshing)
				compeleteRefresh();
			downTimeStr = (String[]) msg.obj;
			timeStr[1] = QuoteUtils.getAllRefreshTime(downTimeStr, "HK");
			break;
		case REFRESH_ADAPTER:
			setLoadingVisibility(false);
			refreshGridOrList();
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The guide is skipped while CommonUtils.isJumpToEdit is set; the screen name reported
			// depends on the current view mode.
			if (!CommonUtils.isJumpToEdit){
				Guide.checkGuide(3);
			}
			switch (WatchListUtil.viewMode) {
			case WatchListUtil.BLOCK:
				CommonUtils.setGAscreen("Portfolio_HKWatchlist_grid");
				break;
			case WatchListUtil.LIST:
				CommonUtils.setGAscreen("Portfolio_HKWatchlist_list");
				break;
			case WatchListUtil.CHAR:
				CommonUtils.setGAscreen("Portfolio_HKWatchlist_chart");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setReturnData(String code, PorDataStruct porData, Map<String, Object> map) {
		WatchListUtil.setReturnDataForHK(code, porData, map);
	}
	
	@Override
	public void sendRequest() {
		// Chart mode uses the full HK field URL, the other modes the unexpanded stock URL.
		if (WatchListUtil.viewMode == WatchListUtil.CHAR)
			fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_hk_url, RequestCommand.UNDEFINE );
		else
			fieldStr = CommonUtils.getString(R.string.com_talrotia_watchlist_hk_stock_unexpand_url, RequestCommand.UNDEFINE);
		if(codes.size() > 0 ){
			// A negative currentId rebuilds the sections from the saved list and quotes them in
			// stored order; otherwise the codes go through sendSortRequest first.
			if(currentId < 0 ){
				getCodesAndStruct();
				new RefreshQuoteThread(this, codes).start();
			}else{
				sendSortRequest();
			}
		}else{
			// With no codes, REFRESH_ADAPTER hides loading and redraws the empty lists.
			mHandler.sendEmptyMessage(REFRESH_ADAPTER);
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the lists and resultMap, then notifying both adapters, empties what they
		// display before the views and adapters are released.
		codes.clear();
		sectionList.clear();
		upCodes.clear();
		downCodes.clear();
		resultMap.clear();
		mStickyAdapter.notifyDataSetChanged();
		mPinnedHeaderAdapter.notifyDataSetChanged();
		mGridView.setOnScrollListener(null);
		mPinnedListView.setOnScrollListener(null);
		swipe.setOnRefreshListener(null);
		swipe = null;
		mGridView = null;
		mPinnedListView = null;
		mStickyAdapter = null;
		mPinnedHeaderAdapter = null;
		clearListenerForTitle(view);
		// The sort choice is kept in WatchListUtil so the next initViews restores the sort bar
		// through findTitleAndSetClick.
		WatchListUtil.HKWlSortField = sortField;
		WatchListUtil.HKWlSortOrder = sortOrder;
	}

}
