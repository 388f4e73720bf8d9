/*
 * Shows two markets' industries with the biggest rises and falls, labelled SH and SZ, as four
 * small lists on one pull-to-refresh scroll page. sendRequest fires four sorted-code requests, and
 * every response goes through handleSortData. It refills the list an adapter already holds and
 * builds fresh entries in the shared resultMap. It then sets the market's time label and posts
 * REFRESH_ADAPTER, so _refreshUI can end the pull animation and hide loading. initViews must run
 * before any response arrives, because handleSortData uses the adapters and time labels it
 * creates.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.IndustryAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.request.RequestCommand.SortCodesWithFieldsCall;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyListView;
import com.talrotia.library.components.MyScrollView;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AShareIndustryUpDownBmpFrag extends CommonScrollRefreshBmpFrag {
	/**重刷时间 10s**/
	protected static final int REFRESH_SH_TIME = 10000;
	/**重刷时间   20s**/
	protected static final int REFRESH_SZ_TIME = 20000;
	/**
	 * Each adapter wraps one of the four code lists below, and all four read row data from the
	 * same resultMap.
	 */
	IndustryAdapter adaptershUp,adapterszUp,adaptershDown,adapterszDown;
	private View view,shViewUp,shViewDown,szViewUp,szViewDown;
	private TransTextView shUptv,szUptv,shDowntv,szDowntv,sh_time,sz_time,szUpEmpty,shUpEmpty,szDownEmpty,shDownEmpty;
	private MyListView shUp,szUp,shDown,szDown;
	private MyScrollView scroll;
	/**
	 * These lists are the adapters' backing lists, so handleSortData must change their contents in
	 * place rather than assign new lists.
	 */
	List<String> shCodesUp = new ArrayList<String>();
	List<String> shCodesDown = new ArrayList<String>();
	List<String> szCodesUp = new ArrayList<String>();
	List<String> szCodesDown = new ArrayList<String>();
	/**
	 * Passed unchanged to all four requests.
	 */
	private int TOTAL_NUM = 5;
	private String shStr,szStr;
	private String downIndustryStr,upIndustryStr;
	@Override
	public void _refreshUI(Message message) {
		switch (message.what) {
			case REFRESH_ADAPTER:
				// Only a user pull sets isRefreshing, so the pull animation is finished only when
				// one is running; error callbacks also post this message, so a failed request
				// still stops it.
				if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}
				setLoadingVisibility(false);
				break;
			// For both refresh-time messages, message.obj must be a String[].
			case REFRESH_SH_TIME :
				String sh_text = CommonUtils.getString(R.string.com_talrotia_ashare_sh_rt);
				// The cast throws ClassCastException if the sender put anything else in obj.
				String[] timeValue = (String[])message.obj;
				sh_time.setText(sh_text+ QuoteUtils.getAllRefreshTime(timeValue,"SH"));
				break;
			case REFRESH_SZ_TIME :
				String sz_text = CommonUtils.getString(R.string.com_talrotia_ashare_sz_dl);
				String[] timeValueSz = (String[])message.obj;
				sz_time.setText(sz_text + QuoteUtils.getAllRefreshTime(timeValueSz,"SZ"));
				break;
			case UIREADY:
				// These controls are static fields on CommonBaseFragment, so hiding them here
				// affects every fragment that shows them.
				CommonBaseFragment.time_ll.setVisibility(View.GONE);
				CommonBaseFragment.sort.setVisibility(View.GONE);
				CommonBaseFragment.view_mode.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Records the screen name only when the page becomes visible, not when it is hidden.
			CommonUtils.setGAscreen("AShare_Industry_ADU");

		}
	}
	@Override
	public void sendRequest() {
		// Cleared once for all four requests; each response appends through structureDataForSort,
		// so codes ends up holding the union of the four lists.
		codes.clear();

		// The four requests differ only in URL (RT for SH, DL for SZ), the "10"/"12" argument, "D"
		// with filter "153>0" for the up lists versus "A" with "153<0" for the down lists, and the
		// list they fill; all ask for fields 2, 3, 4 and 153.
		RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {

			@Override
			public void handleCodes(List<String> sortCodesResultList,
					HashMap<String, Object> sortDataMap) {
				handleSortData(sortCodesResultList, sortDataMap,shCodesUp,adaptershUp,true,true);

			}

			@Override
			public void errorResponse() {
				// A failure leaves the list showing its previous rows and only ends the loading
				// and refresh indicators.
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}
		}, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6","10", "153", "D" , 0
		     , TOTAL_NUM,"2,3,4,153","153>0",true);

		RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {

			@Override
			public void handleCodes(List<String> sortCodesResultList,
					HashMap<String, Object> sortDataMap) {
				handleSortData(sortCodesResultList, sortDataMap,shCodesDown,adaptershDown,true,false);

			}

			@Override
			public void errorResponse() {
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}
		}, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT), "6", "10", "153", "A" , 0
		     ,TOTAL_NUM,"2,3,4,153","153<0",true);


		RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {

			@Override
			public void handleCodes(List<String> sortCodesResultList,
					HashMap<String, Object> sortDataMap) {

				handleSortData(sortCodesResultList, sortDataMap,szCodesUp,adapterszUp,false,true);

			}

			@Override
			public void errorResponse() {
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}
		}, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL), "6", "12", "153", "D" , 0
		     , TOTAL_NUM,"2,3,4,153","153>0",true);

		RequestCommand.send4SortedCodes(new SortCodesWithFieldsCall() {

			@Override
			public void handleCodes(List<String> sortCodesResultList,
					HashMap<String, Object> sortDataMap) {
								handleSortData(sortCodesResultList, sortDataMap,szCodesDown,adapterszDown,false,false);

			}

			@Override
			public void errorResponse() {
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}
		}, CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL), "6", "12", "153", "A" , 0
		     , TOTAL_NUM,"2,3,4,153","153<0",true);
	}
	@Override
	public void structureDataForSort(List<String> resultList) {

		// Null or empty input leaves both codes and resultMap untouched.
		if(resultList == null || resultList.size() == 0){
			return;
		}
		codes.addAll(resultList);
		for(int i = 0; i<resultList.size();i++){
			String quoteKey = resultList.get(i);
			// A new PorDataStruct replaces any earlier entry for the key, so values from the last
			// refresh are not carried over; a code appearing in two lists shares one entry, and
			// the later response wins.
			PorDataStruct data = new PorDataStruct(quoteKey);
			resultMap.put(quoteKey, data);
		}
	}
	/**
	 * Left empty because handleSortData fills each PorDataStruct directly from the sort response.
	 */
	@Override
	public void setReturnData(String result, PorDataStruct data,
			Map<String, Object> tempMap) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_ashare_industry_updown, null);
		initViews();
		return createView(view);
	}
    
	/**
	  * 初始化
	  */
	private void initViews() {
		shStr = CommonUtils.getString(R.string.com_talrotia_sh);
		szStr = CommonUtils.getString(R.string.com_talrotia_sz);
		upIndustryStr = CommonUtils.getString(R.string.com_talrotia_industry_up);
		downIndustryStr = CommonUtils.getString(R.string.com_talrotia_industry_down);
		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Setting isRefreshing first tells the REFRESH_ADAPTER handler to finish the pull
		// animation once data arrives.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				performRequest();
			}
		});
		scroll = (MyScrollView) view.findViewById(R.id.scrollView);
		scroll.setSwipe(swipe);
		//上升行业
		shViewUp = view.findViewById(R.id.sh_industry_up);
		shUptv = (TransTextView) shViewUp.findViewById(R.id.industry_up_str);
		shUptv.setText(shStr+upIndustryStr);
		shUp = (MyListView) shViewUp.findViewById(R.id.industry_up);
		shUpEmpty = (TransTextView) shViewUp.findViewById(R.id.empty_tv);
		// The two flags match the isSH and isUp values passed to handleSortData for this list.
		adaptershUp = new IndustryAdapter(shCodesUp,resultMap,true,true);
		// The empty text appears when a response has no codes, for example when no industry passed
		// the "153>0" filter.
		shUp.setEmptyView(shUpEmpty);
		shUp.setAdapter(adaptershUp);
		shUp.setFocusable(false);
        //下跌行业
		shViewDown = view.findViewById(R.id.sh_industry_down);
		shDowntv = (TransTextView) shViewDown.findViewById(R.id.industry_down_str);
		shDowntv.setText(shStr+downIndustryStr);
		shDown = (MyListView) shViewDown.findViewById(R.id.industry_down);
		shDownEmpty = (TransTextView) shViewDown.findViewById(R.id.empty_tv);
		adaptershDown = new IndustryAdapter(shCodesDown,resultMap,true,false);
		shDown.setEmptyView(shDownEmpty);
		shDown.setAdapter(adaptershDown);
		shDown.setFocusable(false);

		szViewUp = view.findViewById(R.id.sz_industry_up);
		szUptv = (TransTextView) szViewUp.findViewById(R.id.industry_up_str);
		szUptv.setText(szStr+upIndustryStr);
		szUp = (MyListView) szViewUp.findViewById(R.id.industry_up);
		szUpEmpty = (TransTextView) szViewUp.findViewById(R.id.empty_tv);
		adapterszUp = new IndustryAdapter(szCodesUp,resultMap,false,true);
		szUp.setEmptyView(szUpEmpty);
		szUp.setAdapter(adapterszUp);
		szUp.setFocusable(false);

		szViewDown = view.findViewById(R.id.sz_industry_down);
		szDowntv = (TransTextView) szViewDown.findViewById(R.id.industry_down_str);
		szDowntv.setText(szStr+downIndustryStr);
		szDown = (MyListView) szViewDown.findViewById(R.id.industry_down);
		szDownEmpty = (TransTextView) szViewDown.findViewById(R.id.empty_tv);
		adapterszDown = new IndustryAdapter(szCodesDown,resultMap,false,false);
		szDown.setEmptyView(szDownEmpty);
		szDown.setAdapter(adapterszDown);
		szDown.setFocusable(false);

		View ashare_remark = view.findViewById(R.id.ashare_remark);
		View sz_remark = view.findViewById(R.id.sz_remark);
		// Both remark views contain a child with id time, so each lookup is scoped to its own
		// parent.
		sh_time = (TransTextView) ashare_remark.findViewById(R.id.time);
		sz_time = (TransTextView) sz_remark.findViewById(R.id.time);
	}
	
	/**
	 * Expects sortDataMap to hold a field map for every code in sortCodesList, plus a "time" entry
	 * for the label.
	 */
	final void handleSortData(List<String> sortCodesList,
			HashMap<String, Object> sortDataMap,List<String> codeList,IndustryAdapter adapter,boolean isSH,boolean isUp) {
		// clear and addAll keep the same list object the adapter was built with.
		codeList.clear();
		codeList.addAll(sortCodesList);
		structureDataForSort(codeList);
		for (String key : codeList) {
			PorDataStruct data = (PorDataStruct) resultMap.get(key);
			HashMap<String, Object> quoteMap = (HashMap<String, Object>) sortDataMap.get(key);
			// The name is set only when at least one name field arrived; otherwise the fresh entry
			// keeps no name.
			if(quoteMap.containsKey("2") || quoteMap.containsKey("3") || quoteMap.containsKey("4")){
				data.setIep(CommonUtils.processCodeName(quoteMap.get("2"), quoteMap.get("3"), quoteMap.get("4")));
			}
			String iev ="";
			if(quoteMap.containsKey("153")){
				// A null value still sets an empty string, which clears the change text for that
				// row.
				iev = quoteMap.get("153")==null?"":StringUtil.formatRoundNumber(quoteMap.get("153"), 2, true)+"%";
				// With a change of 0.003, rounding to two places gives 0.00%, with or without a
				// sign; an up list then shows "+0.01%" and a down list "-0.01%", so a row never
				// shows zero under a rising or falling heading.
				if (iev.matches("[+-]?0\\.00%")) {
					if (isUp) {
						iev = "+0.01%";
					} else {
						iev = "-0.01%";
					}
				}
				data.setIev(iev);

			}

		}
		adapter.notifyDataSetChanged();
		String time = (String) sortDataMap.get("time");
		// The two callbacks for each market both write the same label, so it shows the time of
		// whichever response arrived last.
		if(isSH) {
			String sh_time_text = CommonUtils.getString(R.string.com_talrotia_ashare_sh_rt);
			sh_time.setText(sh_time_text+time);
		}
		else {
			String sz_time_text = CommonUtils.getString(R.string.com_talrotia_ashare_sz_dl);
			sz_time.setText(sz_time_text+time);
		}
		// Posted after each of the four responses, so REFRESH_ADAPTER can run up to four times per
		// round; only the first ends a pull, because it clears isRefreshing.
		mHandler.sendEmptyMessage(REFRESH_ADAPTER);
	}
	
	
	@Override
	public boolean refreshChildAndScrollTop() {
		// Returning false when already at the top lets the caller handle the action itself;
		// otherwise the page scrolls up and reloads, and true is returned.
		if (scroll.getScrollY() != 0) {
			scroll.smoothScrollTo(0, 0);
			performRequest();
			return true;
		}
		return false;
	}
}
