/*
 * Shows the index constituent list for typeCode through the request handling of
 * CommonTitleSortSsFrag. sendRequest first drops any live sort request by seqNo and then sends a
 * new one for typeCode. removeRequest drops both the sort and the quote requests and resets seqNo
 * and preList. Updates reach handleUI and _refreshUI, which redraw the adapter; _refreshUI lets
 * the base class handle each message first.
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
import com.talrotia.library.mq.basefragments.CommonTitleSortSsFrag;

import java.util.HashMap;
import java.util.Map;

public class MarketConstituentSsFrag extends CommonTitleSortSsFrag{
	private View view;
	private int totalnum = 200;
	/**
	 * Overwritten in onCreate whenever arguments exist, so this default only holds for a fragment
	 * built without newInstance.
	 */
	String typeCode = "HSIS.HSI";
	private static final String EXTRA_TYPE = "type";
	
	/**
	 * Converted to fieldList in initFields, which removeRequest then passes to
	 * removeQuoteRequestTcp.
	 */
	private String[] fid = { "49", "1", "2", "3", "4", "9", "10", "11", "12", "34", "41", "42", "40", "36", "37", "38",
			"43", "55", "223", "286", "422" };

	public static final MarketConstituentSsFrag newInstance(String type) {
		MarketConstituentSsFrag fragment = new MarketConstituentSsFrag();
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
			typeCode = bundle.getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_market_constituent, null);
		// fieldList is rebuilt from fid each time the view is created, before initViews wires up
		// the list.
		initFields();
		initViews();
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
	      // Posted to mHandler, so the report runs after this call returns. Only three typeCode
	      // values report a screen.
	      mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	          if ("HSIS.HSI".equals(typeCode))
	            CommonUtils.setGAscreen("HKStock_Index_HSI");
	          else if ("HSIS.CEI".equals(typeCode))
                CommonUtils.setGAscreen("HKStock_Index_ChinaCEI");
              else if ("HSIS.CCI".equals(typeCode))
                CommonUtils.setGAscreen("HKStock_Index_GlobalCCI");

	        }
	      });

	    }
	  }
	private void initFields() {
		fieldList = QuoteUtils.convertArrayToList(fid);
	}
	private void initViews() {
		titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer };
		sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43", "55" };
		findTitleAndSetClick(view);
		chartParams = RequestCommand.GROUP_ID + "=rt";
		
		initPullToRefresh(view);
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		adapter = new ExpandNormalAdapter(codes, resultMap,imgMap);

        mListView.setAdapter(adapter);
        // The list only gets the swipe layout when initPullToRefresh has left it pullable.
        if (swipe.getPullable()) {
			mListView.setSwipe(swipe);
		}
        mListView.setOnScrollListener(this);
	}

	@Override
	public void sendRequest() {
		// A seqNo of -1 means no sort request is live, which is the value removeRequest leaves.
		// Otherwise the previous request is removed under lastSortField before the new one goes
		// out.
		if (seqNo != -1) {
			RequestCommand.removeSortRequestTcp("3", seqNo, lastSortField);
		}
		// Uses "3", as both removeSortRequestTcp calls do, and passes 0 and totalnum (200).
		sendSortRequest("3", typeCode, sortField, sortOrder,0,totalnum, "", "","");
	}

	@Override
	public void removeRequest() {
		// The sort request is removed under the current sortField, and seqNo is then set to -1 so
		// sendRequest will not remove it again. After that, quotes for preList are removed with
		// fieldList and preList is emptied.
		RequestCommand.removeSortRequestTcp("3", seqNo, sortField);
		seqNo = -1;

		RequestCommand.removeQuoteRequestTcp(preList, fieldList);
		preList.clear();
	}

	@Override
	public void setReturnData(String code, PorDataStruct por, Map<String, Object> fieldsMaps) {
		MarketUtil.setReturnCodeData(code, por, fieldsMaps);
		MarketUtil.setReturnCodeDataHK(code, por, fieldsMaps);
	}

	@Override
	public void _refreshUI(Message msg) {
		// The base handler runs first, and this switch only adds the arrow update and an adapter
		// redraw.
		super._refreshUI(msg);
		switch (msg.what) {
		// sort title clicked
		case UIREADY:
			resetArrow();
			changeArrow(currentId, lastId);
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
