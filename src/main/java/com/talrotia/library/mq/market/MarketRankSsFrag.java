/*
 * Shows a ranked quote list whose market is picked by the "type" argument and whose ranking is
 * picked from a spinner. newInstance stores the type, onCreate turns it into a request category
 * and trims the spinner titles, and initViews builds the list, adapter and spinner, then picks the
 * starting spinner position. initParams turns a spinner position into a sort field, order and
 * filter. sendRequest and setReturnData use the same type and index checks, so the fields
 * requested match the parser applied to the reply. Spinner clicks must unsubscribe before changing
 * the sort field.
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
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.CustomSpinner.OnItemClickedListener;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshSsFrag;
import com.talrotia.library.mq.dashboard.DashBoardRankingSsFM;
import com.talrotia.library.mq.dashboard.DashBoardSsMainFM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketRankSsFrag extends CommonScrollRefreshSsFrag {
	private View view;
	private static final String EXTRA_TYPE = "type";
	int type;
	private List<String> spinnerTitles = new ArrayList<String>();
	int index;
	private CustomSpinner spinner;
	/**
	 * Spinner positions that initParams switches on; types 1 and 2 only show the first four
	 * titles, so positions 4 to 6 are offered only for type 0.
	 */
	private final int GAINER = 0 ,LOSER = 1 ,TURNOVER = 2 ,VOLUME = 3 ,SHORTSELL = 4 ,W52HIGH = 5 ,W52LOW = 6;
	private final String ASC = "A" , DESC = "D";

	/** 推送請求欄位 */
	private String[] fid = new String[]{"49","1", "2", "3", "4","9" ,"10" ,"11" ,"12" ,"34" ,"41" ,"42" ,"40" ,"36" ,"37" ,"38" ,"223" ,"286" ,"422"};
	/**
	 * Extra field ids that sendRequest appends to fid for each type; the short-sell set replaces
	 * the stock set when type 0 is on SHORTSELL.
	 */
	private String[] fid_stock = new String[]{"43","55"};
	private String[] fid_warr = new String[]{"20","64"};
	private String[] fid_cbbc = new String[]{"20","202"};
	private String[] fid_shortsell = new String[]{"78","43"};
	private static final String DEFAULT_SORT = "D";
	/**
	 * These defaults are overwritten by initParams before the first request is sent.
	 */
	public String sortOrder = "D";
	public String sortField = "235";
	/**
	 * Sent as the sort request category; onCreate maps type 0, 1 and 2 to "1", "3" and "2", and it
	 * stays "1" when there are no arguments.
	 */
	private String category = "1";
	private String filter = "";

	public static final MarketRankSsFrag newInstance(int type) {
		MarketRankSsFrag frag = new MarketRankSsFrag();
		Bundle b = new Bundle();
		b.putInt(EXTRA_TYPE, type);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			type = b.getInt(EXTRA_TYPE);
			// For types 1 and 2, subList(0, 4) keeps positions 0 to 3, so only GAINER, LOSER,
			// TURNOVER and VOLUME can be picked.
			spinnerTitles = Arrays.asList(CommonUtils.globalResources.getStringArray(R.array.com_talrotia_market_rank_title_array));
			switch (type) {
			case 0:
				category = "1";
				break;
			case 1:
				category = "3";
				spinnerTitles = spinnerTitles.subList(0, 4);
				break;
			case 2:
				category = "2";
				spinnerTitles = spinnerTitles.subList(0, 4);
				break;
			}
		}
	}

	@Override
    public void _refreshUI(Message msg) {
        super._refreshUI(msg);
        // Only REFRESH_ADAPTER messages redraw the list; other codes are left to the superclass.
        if (msg.what == REFRESH_ADAPTER) {
            adapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
		initViews();
		return createView(view);
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
        	// The analytics screen name is posted through mHandler, and no name is sent for any
        	// type other than 0, 1 or 2.
        	mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (type == 0){
						CommonUtils.setGAscreen("HKStock_Ranking_Stock");
					}else if(type == 1){
						CommonUtils.setGAscreen("HKStock_Ranking_Warrant");
					}else if(type == 2){
						CommonUtils.setGAscreen("HKStock_Ranking_CBBC");
					}
				}
			});
        }
    }
	
	private void initViews() {
		initPullToRefresh(view);
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);

		adapter = new ExpandNormalAdapter(codes, resultMap,imgMap);// 建立Adapter
		// The remark footer is added only when isMQ is false, and its time view is hidden.
		if (!CommonUtils.isMQ()){
			View footerView = LayoutInflater.from(CommonUtils.curActivity).inflate(R.layout.com_talrotia_support_remark, null);
			footerView.findViewById(R.id.time).setVisibility(View.GONE);
			mListView.addFooterView(footerView);
		}
		mListView.setAdapter(adapter);
		if (swipe.getPullable()) {
			mListView.setSwipe(swipe);
		}
		mListView.setOnScrollListener(this);
		spinner = (CustomSpinner) view.findViewById(R.id.spinner);
		spinner.setPopupWidth(CommonUtils.screenWidth);
		spinner.setAdapter(new CustomSpinnerAdapter(spinnerTitles));
		spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
		// Maps the dashboard's curPos to a spinner position, for example curPos 0 gives 2
		// (TURNOVER) and curPos 3 gives 5 (W52HIGH). The flag is cleared even when the instance is
		// null, so the mapping is used once.
		if (type == 0 && DashBoardSsMainFM.rankPosition) {
			if (DashBoardRankingSsFM.instance != null) {
				if (DashBoardRankingSsFM.instance.curPos == 0) {
					index = 2;
				} else if (DashBoardRankingSsFM.instance.curPos == 1) {
					index = 0;
				} else if (DashBoardRankingSsFM.instance.curPos == 2) {
					index = 1;
				}else if (DashBoardRankingSsFM.instance.curPos == 3){
					index = 5;
				}else if (DashBoardRankingSsFM.instance.curPos == 4){
					index = 6;
				}
				
			}
			DashBoardSsMainFM.rankPosition = false;
		}
		// Params are set to match the shown title before any request is built from them.
		spinner.setSelection(index);
		initParams(index);
		spinner.setOnItemClickListener(new OnItemClickedListener() {
            @Override 
            public void onItemClick(int position) { 
            	index = position;
            	// Must run before initParams, because removeSortRequestTcp is keyed on the current
            	// sortField; reversing the order would unsubscribe the wrong field.
            	removeRequest();
				initParams(index);
				performRequest();
				mListView.setSelection(0);
            } 
        });
	}

	final void initParams(int _index) {

		chartParams = RequestCommand.GROUP_ID + "=rt";
		// Cleared so that only GAINER and LOSER send a filter. For example, LOSER sorts field 36
		// ascending and keeps rows where 36<0, so the largest fall comes first.
		filter = "";
		switch (_index){
		case GAINER:
			sortField = "36";
			sortOrder = DESC;
			filter = "36>0";
			break;
		case LOSER:
			sortField = "36";
			sortOrder = ASC;
			filter = "36<0";
			break;
		case TURNOVER:
			sortField = "235";
			sortOrder = DESC;
			break;
		case VOLUME:
			sortField = "38";
			sortOrder = DESC;
			break;
		case SHORTSELL:
			sortField = "78";
			sortOrder = DESC;
			break;
		case W52HIGH:
			sortField = "95";
			sortOrder = DESC;
			break;
		case W52LOW:
			sortField = "96";
			sortOrder = DESC;
			break;
		}

	}

	@Override
	public void sendRequest() {
		// Rebuilt from fid on every call, so the type-specific ids added below never pile up
		// across requests.
		fieldList = QuoteUtils.convertArrayToList(fid);
		((ExpandNormalAdapter)adapter).setType(type);
		switch (type){
		case 0:{
			if (index == SHORTSELL){
				((ExpandNormalAdapter)adapter).setType(3);
				fieldList.addAll(QuoteUtils.convertArrayToList(fid_shortsell));
			}else {
				fieldList.addAll(QuoteUtils.convertArrayToList(fid_stock));
			}
				break;
		}
		case 1: {
			fieldList.addAll(QuoteUtils.convertArrayToList(fid_warr));
			break;
		}
		case 2:{
			fieldList.addAll(QuoteUtils.convertArrayToList(fid_cbbc));
			break;
		}
		}
		// Sends the type's category together with the sort field, order and filter chosen by
		// initParams.
		sendSortRequest("6", category, sortField, sortOrder, 0, 20,"",filter,"");

	}

	@Override
	public void removeRequest() {
		RequestCommand.removeSortRequestTcp("6", seqNo, sortField);
		// seqNo is reset to -1 and preList is emptied once both unsubscribes have used them.
		seqNo = -1;
		RequestCommand.removeQuoteRequestTcp(preList, fieldList);
		preList.clear();

	}

	@Override
	public void setReturnData(String action, PorDataStruct pdStruct,
			Map<String, Object> res) {
		// Shared fields are parsed first, then the type-specific parser that matches the field set
		// sendRequest added.
		MarketUtil.setReturnCodeData(action, pdStruct, res);
		switch (type){
		case 0:
			if (index == SHORTSELL){
				MarketUtil.setReturnCodeDataShortSell(action, pdStruct, res);
			}else {
				MarketUtil.setReturnCodeDataHK(action, pdStruct, res);
			}
			break;
		case 1:
			MarketUtil.setReturnCodeDataWarrant(action, pdStruct, res);
			break;
		case 2:
			MarketUtil.setReturnCodeDataCbbc(action, pdStruct, res);
			break;
		}
	}

	@Override
	public void handleUI(HashMap<String, Object> map) {
		// The map is not read; the adapter redraws from the shared data it already holds.
		adapter.notifyDataSetChanged();
	}

}
