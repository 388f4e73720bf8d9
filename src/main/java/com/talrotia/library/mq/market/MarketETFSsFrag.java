/*
 * Shows the ETF or REIT sector list through the request handling of CommonTitleSortSsFrag. type
 * picks the category, the sort pop fields, the adapter type and the MarketUtil mapping, and
 * initCode also fixes the starting sort before any request. sendRequest removes any live sort
 * request by seqNo before sending a new one. removeRequest drops both the sort and the quote
 * requests, and handleUI and REFRESH_ADAPTER both redraw the adapter.
 */
package com.talrotia.library.mq.market;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandNormalAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonBaseFragment;
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;

import java.util.HashMap;
import java.util.Map;

public class MarketETFSsFrag extends CommonTitleSortSsFrag {
	private View view;
	private String category;
	private String type;

	/**
	 * Converted to fieldList at the end of initView and passed to removeQuoteRequestTcp in
	 * removeRequest.
	 */
	private String[] fid = { "49", "1", "2", "3", "4", "9", "10", "11", "12", "34", "41", "42", "40", "36", "37", "38",
			"43", "55", "289", "223", "286", "422" };

	private static final String EXTRA_TYPE = "type";

	public static final MarketETFSsFrag newInstance(String type) {
		MarketETFSsFrag fragment = new MarketETFSsFrag();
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
		view = inflater.inflate(R.layout.com_talrotia_market_etf_main, null);
		initCode();
		initView(view);
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
	      if ("ETF".equals(type))
	        CommonUtils.setGAscreen("HKStock_Sector_ETF");
	      else if ("REIT".equals(type))
	        CommonUtils.setGAscreen("HKStock_Sector_Reits");
	    }
	  }
	
	private void initCode() {
		// ETF and REIT both start with the same sortField and sortOrder, so the first request
		// sorts the same way for either type. Any other type leaves category, sortField and
		// sortOrder unchanged here.
		if (type.equals("ETF")) {
			category = "4";
			sortField = "235";
			sortOrder = "D";
		} else if (type.equals("REIT")) {
			category = "15";
			sortField = "235";
			sortOrder = "D";
		} 
		chartParams = RequestCommand.GROUP_ID + "=rt";
	}

	private void initView(View v) {
		titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal,
				R.id.change, R.id.changePer };
		if("ETF".equals(type))
			sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "55", "289" };
		else
			sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43", "55" };
		findTitleAndSetClick(v);
		
		mListView = (MyListViewItemNoMove) v.findViewById(R.id.list);
		adapter = new ExpandNormalAdapter(codes, resultMap,imgMap);
		// The adapter type is 4 for ETF and 0 for any other type.
		if(type.equals("ETF")){
			((ExpandNormalAdapter)adapter).setType(4);
		}else{
			((ExpandNormalAdapter)adapter).setType(0);
		}
		mListView.setAdapter(adapter);
		
		
		initPullToRefresh(v);
		   // The list only gets the swipe layout when initPullToRefresh has left it pullable.
		   if (swipe.getPullable()) {
				mListView.setSwipe(swipe);
			}
        mListView.setOnScrollListener(this);
		fieldList = QuoteUtils.convertArrayToList(fid);
	}

	@Override
	public void sendRequest() {
		// A seqNo of -1 means no sort request is live. Otherwise the previous one is removed under
		// lastSortField before the new one goes out.
		if (seqNo != -1) {
			RequestCommand.removeSortRequestTcp("6", seqNo, lastSortField);
		}
		// Uses "6", matching both removal calls, with the category from initCode and a count of
		// 500.
		sendSortRequest("6", category, sortField, sortOrder,0,500, "", "","");
	}

	@Override
	public void removeRequest() {
		// The sort request is removed under the current sortField, and seqNo is reset so
		// sendRequest skips a second removal. Then quotes for preList are dropped with fieldList
		// and preList is emptied.
		RequestCommand.removeSortRequestTcp("6", seqNo, sortField);
		seqNo = -1;

		RequestCommand.removeQuoteRequestTcp(preList, fieldList);
		preList.clear();
	}

	@Override
	public void setReturnData(String code, PorDataStruct por, Map<String, Object> fieldsMaps) {
		MarketUtil.setReturnCodeData(code, por, fieldsMaps);
		if (type.equals("ETF"))
			MarketUtil.setReturnCodeDataETF(code, por, fieldsMaps);
		else
			MarketUtil.setReturnCodeDataHK(code, por, fieldsMaps);
	}


	@Override
	public void _refreshUI(Message msg) {
		// The base handler runs first; this switch only shows view_mode and redraws the adapter.
		super._refreshUI(msg);
		switch (msg.what) {
		// sort title clicked
		case UIREADY:
			CommonBaseFragment.view_mode.setVisibility(View.VISIBLE);
			break;
		case REFRESH_ADAPTER:
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void handleUI(HashMap<String, Object> mapQuote) {
		// mapQuote is not read here; this method only redraws the adapter.
		adapter.notifyDataSetChanged();
	}
}
