/*
 * Shows a sortable, pull-to-refresh list of the constituent codes for the index named by typeCode.
 * sendSortRequest sends a sort request through RequestCommand and passes mHandler, and _refreshUI
 * handles the messages that come back. SORTED_CODES refills the shared codes list, prepares sort
 * data and starts a RefreshQuoteThread for the codes on screen. REFRESH_ADAPTER pushes codes into
 * the adapter and ends any pull refresh, and REFRESH_TIME writes the quote time into static header
 * views on CommonBaseFragment. setReturnData maps each returned record into fieldsMaps.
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

public class MarketConstituentBmpFrag extends CommonTitleSortBmpFrag{
	private View view;
	private ExpandNormalAdapter adapter;
	/**
	 * Passed with 0 to send4SortedCodes on every sort request; nothing here changes it after
	 * construction.
	 */
	private int totalnum = 200;
	private String sortUrl;
	/**
	 * Stays "" when the fragment has no arguments, and then setUserVisibleHint reports no screen.
	 */
	String typeCode = "";
	private static final String EXTRA_TYPE = "type";

	/**
	 * The type is stored under EXTRA_TYPE, and onCreate reads it back with the literal "type".
	 * That literal equals EXTRA_TYPE, so the two must change together.
	 */
	public static final MarketConstituentBmpFrag newInstance(String type) {
		MarketConstituentBmpFrag fragment = new MarketConstituentBmpFrag();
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
		// The inflated view is kept in a field before initViews runs, because initViews finds
		// every child through that field.
		view = inflater.inflate(R.layout.com_talrotia_market_constituent, null);
		initViews();
		return createView(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
	      // The screen report is posted to mHandler rather than run inline, so it happens after
	      // this call returns. Only the three typeCode values below report anything.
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

	private void initViews() {
		// The title IDs and sort field list are assigned before findTitleAndSetClick(view) runs.
		titleIDs = new int[] { R.id.code, R.id.name, R.id.nominal, R.id.change, R.id.changePer };
		sortPopFields = new String[] { "1", "2", "34", "40", "36", "37", "38", "43", "55" };
		findTitleAndSetClick(view);
		chartParams = RequestCommand.GROUP_ID + "=dl";
		sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);

		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      	  
            @Override
            public void onRefresh() {
        		// The flag marks this request as pull-triggered. The REFRESH_ADAPTER case then
        		// calls refreshFinish with REFRESH_SUCCEED once and clears the flag.
        		isRefreshing = true;
          	  performRequest();
          	  
            }
        });
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		// The adapter is built over codes, resultMap and imgMap, and _refreshUI hands codes to it
		// again through setList after each change.
		adapter = new ExpandNormalAdapter(codes, resultMap,imgMap);

        mListView.setAdapter(adapter);
        mListView.setSwipe(swipe);
        mListView.setOnScrollListener(this);
	}

	@Override
	public void sendRequest() {
		// Delegates to sendSortRequest, so each request here starts again from a fresh sorted code
		// list.
		sendSortRequest();
	}

	@Override
	public void setReturnData(String code, PorDataStruct por, Map<String, Object> fieldsMaps) {
		// The common mapping runs first and then the HK mapping, both writing into the same
		// fieldsMaps.
		MarketUtil.setReturnCodeData(code, por, fieldsMaps);
		MarketUtil.setReturnCodeDataHK(code, por, fieldsMaps);
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
		// sort title clicked
		case UIREADY:
			// resetArrow runs before changeArrow(currentId, lastId) on each title click.
			resetArrow();
			changeArrow(currentId, lastId);
			break;
		case REFRESH_ADAPTER:
			setLoadingVisibility(false);
			if(isRefreshing){
				isRefreshing = false;
				swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
			}
			adapter.setList(codes);
			break;
		// sorted code list received
		case RequestCommand.SORTED_CODES:
			String list = (String) msg.obj;
			codes.clear();
			codes.addAll(QuoteUtils.convertStringToList(list, ","));
			adapter.setList(codes);
			// With no codes, the loading indicator is hidden here, because no quote thread is
			// started that could lead to REFRESH_ADAPTER. Otherwise, only the codes that
			// QuoteUtils picks from mListView's screen cache go to RefreshQuoteThread.
			if (codes.size() == 0) {
				setLoadingVisibility(false);
			} else {
				structureDataForSort(codes);
				new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView,codes)).start();
			}
			break;
		// quote refresh time received
		case RequestCommand.REFRESH_TIME:
			CommonBaseFragment.time_ll.setVisibility(View.VISIBLE);
			String infoStr = CommonUtils.getString(R.string.com_talrotia_tip_dl15);
			// msg.obj must be a String[] in this case. The text shown is the tip string followed
			// by getAllRefreshTime for "HK". time_ll and time are static, so every fragment that
			// uses them sees this write.
			String[] quoteTime = (String[]) msg.obj;
			CommonBaseFragment.time.setText(infoStr 
					+ QuoteUtils.getAllRefreshTime(quoteTime, "HK"));
			break;
		}
	}

	@Override
	public void sendSortRequest() {
		// fieldStr is chosen again on every request from MarketUtil.viewMode. A value of 0 selects
		// the unexpanded URL, and any other value selects the full HK stock URL.
		if (MarketUtil.viewMode == 0) {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_unexpand_url, RequestCommand.DL);
		} else {
			fieldStr = CommonUtils.getString(R.string.com_talrotia_market_hkstock_url, RequestCommand.DL);
		}

		// mHandler is passed in, and the SORTED_CODES and REFRESH_TIME messages it receives are
		// handled in _refreshUI.
		RequestCommand.send4SortedCodes(mHandler, sortUrl, "3", typeCode, sortField, sortOrder, 0, totalnum, "", "");
	}

}
