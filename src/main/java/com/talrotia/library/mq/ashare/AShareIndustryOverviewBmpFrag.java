/*
 * Shows the stocks of one industry for either the Shanghai list (type 0) or the Shenzhen list (any
 * other type), with a spinner for choosing the industry. sendRequest picks the field URL and posts
 * SEND_SORT_REQUEST. The handler then fills the spinner, settles the current industry code and
 * asks the server for the sorted stock codes. The SORTED_CODES reply fills the list and starts a
 * quote thread, and message 0x2 ends loading. Industry picks made on the two dashboard
 * market-analysis fragments come in through their static instance flags, which this fragment
 * clears once used, on a spinner pick and on destroy.
 */
package com.talrotia.library.mq.ashare;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.android.adapter.ExpandAShareAdapter;
import com.talrotia.library.android.mq.R;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.CommonUtils;
import com.talrotia.library.android.util.QuoteUtils;
import com.talrotia.library.components.CustomSpinner;
import com.talrotia.library.components.CustomSpinner.CustomSpinnerAdapter;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.BaseFragment;
import com.talrotia.library.external.struct.PorDataStruct;
import com.talrotia.library.external.utils.SettingHelper;
import com.talrotia.library.mq.basefragments.CommonScrollRefreshBmpFrag.RefreshQuoteThread;
import com.talrotia.library.mq.basefragments.CommonTitleSortBmpFrag;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisFM;
import com.talrotia.library.mq.dashboard.DashBoardMarketAnalysisSsFM;
import com.talrotia.library.storage.staticdata.DataLoadScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import static com.talrotia.library.mq.basefragments.CommonBaseFragment.*;

public class AShareIndustryOverviewBmpFrag extends CommonTitleSortBmpFrag {
	private static final String EXTRA_TYPE = "type";
	/**
	 * Message id posted by sendSortRequest and handled in _refreshUI, so spinner setup and the
	 * sort request run on the handler.
	 */
	private final int SEND_SORT_REQUEST = 100056;
	private View view;
	private ExpandAShareAdapter adapter;
	/**
	 * Set in onCreate from type: "15", "SH" and the RT sort URL for type 0, or "17", "SZ" and the
	 * DL sort URL otherwise.
	 */
	private String reqID,local,sortUrl;
	/**
	 * Parallel to industryNames: the name at position i belongs to the code at i, and both are
	 * rebuilt together in structList.
	 */
	List<String> industryCodes = new ArrayList<String>();
	private List<String> industryNames = new ArrayList<String>();
	private CustomSpinner spinner;
	/**
	 * type 0 selects the Shanghai settings and any other value the Shenzhen ones; index is the
	 * position of curIndustryCode in industryCodes, or -1 when the code is not in the list.
	 */
	int type,index = 0;
	private String curIndustryCode;
	/**
	 * Count of codes asked for in one sort request, starting at offset 0.
	 */
	private int TOTAL_NUM = 2000;

	/**
	 * A null or empty code falls back to the first industry, so industryCodes must hold at least
	 * one entry by then; an unknown code leaves index at -1.
	 */
	public void setIndustryCode(String code){
		curIndustryCode = code;
		if(TextUtils.isEmpty(curIndustryCode)){
			index = 0;
			curIndustryCode = industryCodes.get(index);
		} else {
			index = industryCodes.indexOf(curIndustryCode);
		}
	}

	@Override
	public void _refreshUI(Message msg) {
		switch (msg.what) {
			case SEND_SORT_REQUEST:
				String [] names = new String[industryNames.size()];
				CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(industryNames.toArray(names));
				spinner.setAdapter(customSpinnerAdapter);
				// A dashboard flag is used only once: type 0 reads the SH flag, other types the SZ
				// flag, and clearing it stops a later refresh from overriding the user's own pick.
				// The Ss fragment is checked second, so its code wins if both flags are set.
				if(DashBoardMarketAnalysisFM.instance != null){
					if(type == 0 && DashBoardMarketAnalysisFM.instance.isClickSHIndustry20){
						curIndustryCode = getCodeFromMarketAnalysis();
						DashBoardMarketAnalysisFM.instance.isClickSHIndustry20 = false;
					}
					if(type != 0 && DashBoardMarketAnalysisFM.instance.isClickSZIndustry20){
						curIndustryCode = getCodeFromMarketAnalysis();
						DashBoardMarketAnalysisFM.instance.isClickSZIndustry20 = false;
					}
				}
				if(DashBoardMarketAnalysisSsFM.instance != null){
					if(type == 0 && DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20){
						curIndustryCode = getCodeFromMarketAnalysis();
						DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20 = false;
					}
					if(type != 0 && DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20){
						curIndustryCode = getCodeFromMarketAnalysis();
						DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20 = false;
					}
				}
				// Recomputes index for the final code; an empty string from
				// getCodeFromMarketAnalysis selects the first industry.
				setIndustryCode(curIndustryCode);
				// Guards the -1 index of a code that is not in industryCodes.
				spinner.setSelection(index >= 0 ? index : 0);
				// Asks for up to TOTAL_NUM codes of the chosen industry, sorted by the current
				// sortField and sortOrder.
				RequestCommand.send4SortedCodes(mHandler, sortUrl, reqID, curIndustryCode, sortField, sortOrder, 0,TOTAL_NUM, "", "");
				break;
			case RequestCommand.REFRESH_TIME://refresh time.
				String tip = type == 0?CommonUtils.getString(R.string.com_talrotia_tip_realtime)
							:CommonUtils.getString(R.string.com_talrotia_tip_dl15);
				String[] list = (String[]) msg.obj;
				time.setText(tip+ QuoteUtils.getAllRefreshTime(list,local));
				break;
			case RequestCommand.SORTED_CODES://sort data from server.
				// The reply is one string parsed with ',' as separator, so "A,B,C" becomes three
				// list entries that replace the old ones.
				codes.clear();
				codes.addAll(QuoteUtils.convertStringToList((String) msg.obj, ","));
				adapter.setList(codes);
				// With no codes, only the loading view is hidden and no quote request starts.
				if(codes.size() == 0)
					setLoadingVisibility(false);
				else {
					structureDataForSort(codes);
					// Quotes are fetched only for the codes picked by the list's screen cache
					// helper with a count of 50, not for the whole list.
					new RefreshQuoteThread(QuoteUtils.getTempListWithScreenCache(mListView, codes, 50)).start();
				}
				break;
			// Hides loading, ends a user-started pull-to-refresh and redraws the list with the
			// current codes.
			case 0x2:
				setLoadingVisibility(false);
                if (isRefreshing) {
					isRefreshing = false;
					swipe.refreshFinish(PullToRefreshLayout.REFRESH_SUCCEED);
				}

				adapter.setList(codes);
				break;
			// Shows the header rows and moves the sort arrow from the old column to the one mapped
			// to sortField; a field without a mapped column uses id 0.
			case UIREADY://title arrow change
				time_ll.setVisibility(View.VISIBLE);
				ashare_ll.setVisibility(View.VISIBLE);
				sort.setVisibility(View.VISIBLE);
				view_mode.setVisibility(View.VISIBLE);
				resetArrow();
				lastId = currentId;
				if (sortFieIdMap.get(sortField) != null)
					currentId = sortFieIdMap.get(sortField);
				else
					currentId = 0;
				changeArrow(currentId, lastId);
				popup.setSortFieldOrder(sortField, sortOrder);
				 ashare_ll.setVisibility(View.VISIBLE);
				// Type 0 hides the Shenzhen row and type 1 shows it; other types leave it as it
				// was.
				switch (type) {
					case 0:
						ashare_sz_ll.setVisibility(View.GONE);
						ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sh));
						break;
					case 1:
						ashare_sz_ll.setVisibility(View.VISIBLE);
						ashare_ll_tv.setText(CommonUtils.getString(R.string.com_talrotia_ashare_connect_remark_ec_sz));
						break;
				}
				// getParentFragment returns null when this fragment is not nested, so the refresh
				// control is then left alone.
				BaseFragment parentFragment = (BaseFragment) getParentFragment();
				if (parentFragment != null)
					parentFragment.refresh.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * industryType 1 with a top category and code selects the top industry and sorts field "36"
	 * with "D"; industryType 2 selects the low industry with "A". It returns "" when neither
	 * applies, and the Ss fragment, read last, overrides the other. The index set here is
	 * recomputed later by setIndustryCode.
	 */
	private String getCodeFromMarketAnalysis(){
		String code = "";
		if(DashBoardMarketAnalysisFM.instance != null){
			if(DashBoardMarketAnalysisFM.instance.industryType == 1 && !TextUtils.isEmpty(DashBoardMarketAnalysisFM.instance.topIndustryCategory) && !TextUtils.isEmpty(DashBoardMarketAnalysisFM.instance.AShareTopIndustryCode)){//20漲幅
				index = industryCodes.indexOf(DashBoardMarketAnalysisFM.instance.AShareTopIndustryCode);
				code = DashBoardMarketAnalysisFM.instance.AShareTopIndustryCode;
				setFieldAndOrder("36","D");
			}else if(DashBoardMarketAnalysisFM.instance.industryType == 2 && !TextUtils.isEmpty(DashBoardMarketAnalysisFM.instance.lowIndustryCategory) && !TextUtils.isEmpty(DashBoardMarketAnalysisFM.instance.AShareLowIndustryCode)){//20跌幅
				index = industryCodes.indexOf(DashBoardMarketAnalysisFM.instance.AShareLowIndustryCode);
				code = DashBoardMarketAnalysisFM.instance.AShareLowIndustryCode;
				setFieldAndOrder("36","A");
			}
		}
		if(DashBoardMarketAnalysisSsFM.instance != null){
			if(DashBoardMarketAnalysisSsFM.instance.industryType == 1 && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.topIndustryCategory) && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.AShareTopIndustryCode)){//20漲幅
				index = industryCodes.indexOf(DashBoardMarketAnalysisSsFM.instance.AShareTopIndustryCode);
				code = DashBoardMarketAnalysisSsFM.instance.AShareTopIndustryCode;
				setFieldAndOrder("36","D");
			}else if(DashBoardMarketAnalysisSsFM.instance.industryType == 2 && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.lowIndustryCategory) && !TextUtils.isEmpty(DashBoardMarketAnalysisSsFM.instance.AShareLowIndustryCode)){//20跌幅
				index = industryCodes.indexOf(DashBoardMarketAnalysisSsFM.instance.AShareLowIndustryCode);
				code = DashBoardMarketAnalysisSsFM.instance.AShareLowIndustryCode;
				setFieldAndOrder("36","A");
			}
		}
		return code;
	}
	@Override
	public void sendSortRequest() {
		mHandler.sendEmptyMessage(SEND_SORT_REQUEST);
	}
	@Override
	public void sendRequest() {
		//区分 沪深
		if(type == 0) {
			if(AShareUtil.viewMode == 0)
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url,RequestCommand.RT);
			else
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url,RequestCommand.RT);
		} else {
			if(AShareUtil.viewMode == 0)
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_unexpand_url,RequestCommand.DL);
			else
				fieldStr = CommonUtils.getString(R.string.com_talrotia_ashare_stock_url,RequestCommand.DL);
		}
		sendSortRequest();
	}

	@Override
	public void structList() {
		super.structList();
		industryCodes.clear();
		industryNames.clear();
		if(type == 0){
			industryCodes.addAll(DataLoadScreen.getIndustryCodes(1));
			for (String code : industryCodes) {
				industryNames.add(DataLoadScreen.getIndustryName(1, code, SettingHelper.globalLan));
			}

		} else if(type == 1){
			industryCodes.addAll(DataLoadScreen.getIndustryCodes(2));
			for (String code : industryCodes) {
				industryNames.add(DataLoadScreen.getIndustryName(2, code, SettingHelper.globalLan));
			}
		}
	}
	@Override
	public void setReturnData(String content, PorDataStruct cPorDS,
			Map<String, Object> map) {
		AShareUtil.setReturnCodeData(content, cPorDS, map);
	}

	/**
	 * Keeping type in the arguments Bundle lets Android restore it when it recreates the fragment.
	 */
	public static AShareIndustryOverviewBmpFrag newInstance(int type) {
		AShareIndustryOverviewBmpFrag f = new AShareIndustryOverviewBmpFrag();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_TYPE, type);
		f.setArguments(bundle);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, type stays 0 while local, reqID and sortUrl stay null.
		if (bundle != null ) {
			type = bundle.getInt(EXTRA_TYPE);
			switch (type) {
				case 0:
					local = "SH";
					chartParams = "&type=csistock"+ RequestCommand.GROUP_ID+"=rt";
					reqID = "15";
					code108 = new String[]{"78"};
					sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.RT);
					break;
				default:
					local = "SZ";
					chartParams = "&type=szstock"+ RequestCommand.GROUP_ID +"=dl";
					reqID = "17";
					code108 = new String[]{"79"};
					sortUrl = CommonUtils.getString(R.string.com_talrotia_sort_url, RequestCommand.DL);
					break;
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.com_talrotia_market_rank, null);
		initViews();
		return createView(view);
	}

	private void initViews() {
		swipe = (PullToRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Marks the refresh as user-started so message 0x2 finishes the pull animation.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefreshing = true;
				performRequest();
			}
		});
		mListView = (MyListViewItemNoMove) view.findViewById(R.id.list);
		adapter = new ExpandAShareAdapter(codes, resultMap, imgMap);
		mListView.setAdapter(adapter);
		mListView.setSwipe(swipe);
		mListView.setOnScrollListener(this);
		titleIDs = new int[]{R.id.code,R.id.name,R.id.nominal,R.id.change,R.id.changePer};
		// Sort field ids offered in the sort popup; "36" is the field that
		// getCodeFromMarketAnalysis sorts by.
		sortPopFields = new String[]{"1","2","34","40","36","37","38","43"};
		findTitleAndSetClick(view);
		spinner = (CustomSpinner)  view.findViewById(R.id.spinner);
		spinner.setPopupWidth(CommonUtils.screenWidth);
		spinner.setListViewPadding(CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING, CustomSpinner.POP_PADDING);
		spinner.setOnItemClickListener(new CustomSpinner.OnItemClickedListener() {
			@Override
			public void onItemClick(int position) {
				if(DashBoardMarketAnalysisFM.instance != null){
					if(DashBoardMarketAnalysisFM.instance.isClickSHIndustry20){
						DashBoardMarketAnalysisFM.instance.isClickSHIndustry20 = false;
					}
					if(DashBoardMarketAnalysisFM.instance.isClickSZIndustry20){
						DashBoardMarketAnalysisFM.instance.isClickSZIndustry20 = false;
					}
					DashBoardMarketAnalysisFM.instance.industryType = -1;
				}
				if(DashBoardMarketAnalysisSsFM.instance != null){
					if(DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20){
						DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20 = false;
					}
					if(DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20){
						DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20 = false;
					}
					DashBoardMarketAnalysisSsFM.instance.industryType = -1;
				}
				// Set here and recomputed by setIndustryCode from the same code, so both give the
				// spinner position.
				index = position;
				setIndustryCode(industryCodes.get(position));
				performRequest();
				// Scrolls back to the top, because the list now holds another industry.
				mListView.setSelection(0);
			}
		});
	}

	@Override
	public void onDestroy() {
		if(DashBoardMarketAnalysisFM.instance != null){
			if(DashBoardMarketAnalysisFM.instance.isClickSHIndustry20){
				DashBoardMarketAnalysisFM.instance.isClickSHIndustry20 = false;
			}
			if(DashBoardMarketAnalysisFM.instance.isClickSZIndustry20){
				DashBoardMarketAnalysisFM.instance.isClickSZIndustry20 = false;
			}
			DashBoardMarketAnalysisFM.instance.industryType = -1;
		}
		if(DashBoardMarketAnalysisSsFM.instance != null){
			if(DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20){
				DashBoardMarketAnalysisSsFM.instance.isClickSHIndustry20 = false;
			}
			if(DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20){
				DashBoardMarketAnalysisSsFM.instance.isClickSZIndustry20 = false;
			}
			DashBoardMarketAnalysisSsFM.instance.industryType = -1;
		}
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					switch (type) {
						case 0:
							CommonUtils.setGAscreen("AShare_Industry_SH");
							break;
						case 1:
							CommonUtils.setGAscreen("AShare_Industry_SZ");
							break;
					}

				}
			});
	}
}
