/*
 * Shows the ETF or REIT sector list, chosen by the type argument, as a sortable pull-to-refresh
 * list. type decides the category sent with sort requests, the sort pop fields, the adapter type,
 * the fieldStr URL and which MarketUtil mapping setReturnData runs. sendSortRequest sends through
 * RequestCommand with mHandler, and _refreshUI handles the replies. SORTED_CODES refills codes,
 * starts a RefreshQuoteThread and then queues REFRESH_ADAPTER, which hides loading, ends any pull
 * refresh and redraws.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandNormalAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;

import java.util.Map;

public class MarketETFBmpFrag extends CommonTitleSortBmpFrag {

	private View view;
	private ExpandNormalAdapter adapter;
	/**
	 * Set by initCode to "4" for ETF and "15" for REIT. Any other type leaves it null, and that
	 * null is what sendSortRequest passes.
	 */
	private String category; 
	private String sortUrl;
	private String type;

	private static final String EXTRA_TYPE = "type";

	public static final MarketETFBmpFrag newInstance(String type) {
		MarketETFBmpFrag fragment = new MarketETFBmpFrag();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
			type = bundle.getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initCode sets sortUrl, chartParams and category before the list is wired and before any
		// request can use them.
		view = inflater.inflate(R.layout.com_talrotia_market_etf_main, null);
		initCode();
		initView(view);
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
	      // Runs inline rather than posted to mHandler. Only "ETF" and "REIT" report a screen.
	      if ("ETF".equals(type))
            CommonUtils.setGAscreen("HKStock_Sector_ETF");
          else if ("REIT".equals(type))
            CommonUtils.setGAscreen("HKStock_Sector_Reits");
	    }
	  }
	
	private void initCode() {
		sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
		chartParams = RequestCommand.GROUP_ID + "=dl";
		if (type.equals("ETF")) {
			category = "4";
		} else if (type.equals("REIT")) {
			category = "15";
		} 
	}

	private void initView(View v) {
		titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal,
				R.id.change, R.id.changePer };
		// ETF titles offer "289" in place of "43"; REIT and any other type get the default set.
		if("ETF".equals(type))
			sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "55", "289" };
		else
			sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43", "55" };
		findTitleAndSetClick(v);
		mListView = (MyListViewItemNoMove) v.findViewById(R.id.list);
		adapter = new ExpandNormalAdapter(codes, resultMap,imgMap);
		// The adapter type is 4 for ETF and 0 for any other type.
		if(type.equals("ETF")){
			adapter.setType(4);
		}else{
			adapter.setType(0);
		}
		mListView.setAdapter(adapter);
		
		swipe = (PullToRefreshLayout) v.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      	  
            @Override
            public void onRefresh() {
        		// The flag marks this request as pull-triggered, so REFRESH_ADAPTER calls
        		// refreshFinish once and clears the flag.
        		isRefreshing = true;
          	  performRequest();
          	  
            }
          });
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
	}

	

	@Override
	public void sendSortRequest() {
		// ETF uses its own field URL with no RequestCommand.DL argument, while REIT and any other
		// type use the HK stock URL.
		if (type.equals("ETF")) {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_sector_etf_url);
		} else {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_url, RequestCommand.DL);
		}
		// Sends "6" with the category code and passes 0 and 500, a larger count than the 200 used
		// for constituent lists.
		RequestCommand.send4SortedCodes(mHandler, sortUrl, "6", category, sortField, sortOrder, 0, 500, "", "");

	}

	@Override
	public void sendRequest() {
		sendSortRequest();
	}

	@Override
	public void setReturnData(String code, PorDataStruct por, Map<String, Object> fieldsMaps) {
		MarketUtil.setReturnCodeData(code, por, fieldsMaps);
		// setReturnCodeData always runs first, followed by exactly one of the ETF or HK mappings,
		// chosen by type.
		if (type.equals("ETF"))
			MarketUtil.setReturnCodeDataETF(code, por, fieldsMaps);
		else
			MarketUtil.setReturnCodeDataHK(code, por, fieldsMaps);
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		// sort title clicked
		case UIREADY:
			// view_mode is static on CommonBaseFragment, so showing it here affects every fragment
			// that shares it.
			CommonBaseFragment.view_mode.setVisibility(View.VISIBLE);
			break;
		case REFRESH_ADAPTER:
			setLoadingVisibility(false);
			if (isRefreshing) {
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			adapter.setList(codes);
			adapter.notifyDataSetChanged();
			break;
		// sorted code list received
		case RequestCommand.SORTED_CODES:
			// There is no empty check here. Even with zero codes, REFRESH_ADAPTER is still queued,
			// and that case is what hides loading and finishes a pull refresh. For example, a pull
			// sets isRefreshing, the reply arrives here, and REFRESH_ADAPTER then calls
			// refreshFinish and clears the flag.
			String list = (String) msg.obj;
			codes.clear();
			codes.addAll(QuoteUtils.convertStringToList(list, ","));
			structureDataForSort(codes);
			new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView,codes)).start();	
			mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			break;
		// quote refresh time received
		case RequestCommand.REFRESH_TIME:
			CommonBaseFragment.time_ll.setVisibility(View.VISIBLE);
			// msg.obj must be a String[]. The text is the tip string followed by getAllRefreshTime
			// for "HK", and it is written to the static time view.
			String[] quoteTime = (String[]) msg.obj;
			CommonBaseFragment.time.setText(CommonUtils.getString(R.string.com_talrotia_tip_dl15)+ 
					QuoteUtils.getAllRefreshTime(quoteTime, "HK"));
			break;
		}
	}
}
